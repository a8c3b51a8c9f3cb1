/*
 * Holds the records a step counter shares with its callers and declares its counting entry points.
 * _USER_INFO and _ONE_RECORD travel by Java serialization. _TOTAL_RECORD instead crosses Android
 * component boundaries as a Parcelable whose three fields go in one fixed order: steps, calorie,
 * distance.
 */
package net.tortara.runtopia.lib.sport.pedometer.icount;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public interface IPedometer {
	public class _USER_INFO implements Serializable {
		public float height;
		public float weight;
		public int step_length;
		public int run_length;
		public int walk_length;
	}

	public class _ONE_RECORD implements Serializable {
		public int steps;//当前步数
		public float calorie;//当前code卡路里
		public float dist;
	}


	public class _TOTAL_RECORD implements Parcelable{
		public int totalSteps; //今日总步数
		public float totalCalorie;
		public float totalDistance;

		@Override
		public int describeContents() {
			// Zero because the parcel carries no file descriptors.
			return 0;
		}

		/**
		 * Reads in the same order writeToParcel writes, as createFromParcel does; changing one
		 * order without the others mixes up the fields.
		 */
		public void readFromParcel(Parcel in) {
			totalSteps = in.readInt();
			totalCalorie = in.readFloat();
			totalDistance = in.readFloat();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(totalSteps);
			dest.writeFloat(totalCalorie);
			dest.writeFloat(totalDistance);
		}
		public static final Parcelable.Creator<_TOTAL_RECORD> CREATOR = new Parcelable.Creator<_TOTAL_RECORD>(){  
		    
	        @Override  
	        public _TOTAL_RECORD createFromParcel(Parcel source) {  
	        	// Builds a fresh record and reads the int then the two floats, mirroring
	        	// writeToParcel.
	        	_TOTAL_RECORD mData = new _TOTAL_RECORD();   
	        	mData.totalSteps = source.readInt();  
	        	mData.totalCalorie = source.readFloat();
	        	mData.totalDistance = source.readFloat();
	            return mData;  
	        }  
	          
	        @Override  
	        public _TOTAL_RECORD[] newArray(int size) {  
	            return new _TOTAL_RECORD[size];  
	        }    
	      
	    }; 
	}

	public void Init_Steps();//初始化计数器，速度计，姿态全部调整为零

	public void Step_Counter(int[] oneSecAccData);//根据lis352传过来的一秒钟前后峰谷采样点的加速度数据，去掉一些干扰数据后进行步数计算，坚持连续步数后，返回新的连续步数的初始位置

	public void Step_Counter(int k);//根据硬件内部6050传过来的步数进行连续步数计算，坚持连续步数后随汇报步数
}
