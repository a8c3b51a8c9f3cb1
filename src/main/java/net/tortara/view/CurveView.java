/*
 * Draws a line chart of CurviewDataBean samples inside the view. The chart has a gradient fill,
 * solid max and min rulers with labels, a dashed mean line and vertical dashed grid lines. setData
 * stores the samples, computes the x and y ranges and the mean, and flags the view for drawing.
 * onDraw then maps every sample into the pixel arrays pointX/pointY and passes them to the grid,
 * ruler, fill and line routines in that order, so the line is painted over the fill. Flags such as
 * isPace, isEle and isStepData choose the label units and the line style.
 */
package net.tortara.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import net.tortara.R;
import net.tortara.ui.MyApplication;
import net.tortara.util.CommonUtil;
import net.tortara.util.Constans;

/**
 * @Description: 概要：曲线图。
 */
public abstract class CurveView extends View {
	private int top_margin = 0; // 上边距
	/**
	 * Scaled by density in the constructor, and set to 0 in onDraw when isHideY is true; that
	 * value stays for every later draw.
	 */
	private int lelf_margin = 40; // 左边距
	private int right_margin = 5; // 右边距
	private int buttom_margin = 0; // 底部间距，x值下边的空间，与x标尺对齐
	private int x_plot_width = 25; // x上标的长度
	private int y_plot_width = 30; // y左标的长度
	private int textSize = 10; // 文字的大小
	private int line_width = 1; // 线段的宽度
	private int path_width =1;
	private int common_margin = 5; // 通用间距,用于标尺和底部阴影等,left,top，right
	private int shaderColor = 0xffff0000;
	private int pathColor = 0xFFC7C7C7;

	/** 点的个数(数据个数+首尾两个点) */
	public int point_num = 100;
	/**存储数据，即每个点的坐标 */
	private List<CurviewDataBean> mDatas;
	/**
	 * Sized point_num by setData. Slot 0 and the last slot are padding end points, and slot i
	 * holds sample i-1.
	 */
	private float[] pointX = null;
	private float[] pointY = null;
	/** 数据最大的Y,最小Y，最大X，最小X,最大高度，宽度 */
	private float maxY, minY = Float.MAX_VALUE;
	/** 新增加的最高点和最低点的数据 */
	private float maxPointY = -1, minPointY = -1;

	private long maxX, minX;
	private float mCanvasHeight = 0, mCanvasWidth = 0;
	/** 绘制图表的高度 */
	private float DIAGRAM_HEIGHT=0;

	Paint linepaint;
	public int curRectIndex;
	/**
	 * Set by setData; onDraw draws nothing until it is true.
	 */
	private boolean mHasUpdateData;
	public final int freshTime = 50;// 重绘的间隔时间
	private Handler mHandler=new Handler();
	protected boolean isdrawdash = true;
	public  boolean isHideY;//是否隐藏y轴数值

	/**
	 * setData sets this to point_num / 25 when there are more than 100 points, e.g. 502 points
	 * give 20.
	 */
	private int animInterNum=4;// 控制动画的速度
	/**
	 * Number of equal columns for the vertical dashed grid; 4 columns give 3 lines.
	 */
	private int scaleCount=4;//分等份绘制
	private boolean drawbg = false;//绘制背景
    protected boolean isStepData;
	protected boolean isdrawGradient;
	protected boolean isdrawshader;
	protected boolean isEle;
	//跑步还是骑行一个类了，配速属性
	protected boolean isPace;

	/**
	 * The compound assignments cast back to int, so scaled sizes are truncated: at density 1.5 the
	 * left margin of 40 becomes 60, but line_width of 1 stays 1. Paints are created only outside
	 * edit mode, so the layout preview has no dashpaint or linepaint.
	 */
	public CurveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		top_margin *= density;
		lelf_margin *= density;
		right_margin *= density;
		buttom_margin *= density;
		x_plot_width *= density;
		y_plot_width *= density;
		common_margin *= density;
		line_width *= density;
		path_width *= density;
		if (!isInEditMode()) {// 在预览的时候不应该执行这些操作
			// scaledDensity makes the label size follow the user's font scale.
			textSize *= getResources().getDisplayMetrics().scaledDensity;

			dashpaint = new Paint();
			dashpaint.setStyle(Paint.Style.STROKE);
			dashpaint.setStrokeWidth(CommonUtil.dip2px(MyApplication.getInstance(), .5f));
			dashpaint.setAntiAlias(true);
			dashpaint.setColor(0xff42424f);
			// Alternating 6-pixel dashes and gaps, with a phase of 1.
			DashPathEffect dashPathEffect = new DashPathEffect(new float[] { 6,
					6, 6, 6 }, 1);
			dashpaint.setPathEffect(dashPathEffect);

			linepaint = new Paint();
			linepaint.setStyle(Paint.Style.STROKE);
			linepaint.setStrokeWidth(CommonUtil.dip2px(MyApplication.getInstance(), .5f));
			linepaint.setAntiAlias(true);
			linepaint.setColor(0xff42424f);
		}
	}

	Paint dashpaint;

	public void setIsdrawGradient(boolean isdrawGradient) {
		this.isdrawGradient = isdrawGradient;
	}
	public void setIsdrawshader(boolean isdrawshader) {
		this.isdrawshader = isdrawshader;
	}
	public void setShaderColor(int gColor)
	{
		shaderColor=gColor;
	}
	public void setPathColor(int gColor)
	{
		pathColor=gColor;
	}
	/**
	 * Null or empty input is ignored and the earlier data stays. The list must be ordered by
	 * xValue, since minX and maxX come from its first and last elements.
	 */
	public void setData(List<CurviewDataBean> datas) {
		if (datas == null || datas.size() == 0) {
			return;
		}
		// Two extra slots hold the flat end points, e.g. 30 samples give 32 points.
		point_num = datas.size() + 2;
		pointY = new float[point_num];//和图表的长度有关,多出的两个是首尾的点
		pointX = new float[point_num];
		if (point_num > 100) {
			animInterNum = point_num / 25;
		}
		minX = datas.get(0).xValue;// X的最小值
		maxX = datas.get(datas.size()-1).xValue;// X的最大值
		// maxY starts from 0, so with only negative values it stays 0.
		maxY = 0;
		minY = Float.MAX_VALUE;
		mDatas = datas;
		float total = 0;
		for (CurviewDataBean data : datas) {
			total += data.yValue;
			minY = minY > data.yValue ? data.yValue : minY;
			maxY = maxY > data.yValue ? maxY : data.yValue;
		}
		// When the sum is not positive, realAVGY keeps its value from earlier data.
		if (total > 0) {
			realAVGY = total / datas.size();
		}
		mHasUpdateData = true;
	}
	/** 平均值及其在view上的Y坐标 */
	private float realAVGY=0, realAVGYPX=0;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(drawbg){
			canvas.drawColor(0xFF34343E);
		}
		if(mHasUpdateData){
			if (isHideY) {//隐藏Y轴及Y轴数值文案
				lelf_margin = 0;
			}
			if (mDatas == null||mDatas.size()==0) {
				return;
			}
			// Equal extremes would leave no range for the y mapping. Setting minY to 0 and
			// doubling maxY puts a flat series at mid-height, e.g. all values 50 give the range
			// 0..100. The change is stored, so later draws keep the new range.
			if (maxY == minY)// 防止线条贴顶出现
			{//跑步有时少数的值为0 ，所以不判断>0了
				minY = 0;
				maxY *= 2;
			}
			mCanvasHeight = getHeight();
			mCanvasWidth = getWidth();

			pointX[0] = lelf_margin;// 首尾两个点的Y值在计算完中间点后才赋值
			pointX[pointX.length - 1] = mCanvasWidth - right_margin;
			/**index从一开始，这样与路径关系更加完整一些.和已经预留的上下两个点*/
			int hor_margin = lelf_margin + right_margin;
			// Once set to 2dp the margin is no longer 0, so this runs only on the first matching
			// draw.
			if(top_margin==0&&isStepData&&isdrawGradient){
				top_margin = CommonUtil.dip2px(getContext(),2);
				buttom_margin = top_margin;
			}
			// Subtracting 2dp leaves room below the line, whose points are also shifted down by
			// 1dp.
			DIAGRAM_HEIGHT = mCanvasHeight - top_margin-CommonUtil.dip2px(getContext(),2);
			for (int i = 1; i < point_num-1; i++) {
				// Example: width 400, left margin 40, right margin 5, x range 0..100 and xValue 50
				// give pointX = 40 + 355*50/100 = 217.5. Y grows downward, so yValue equal to maxY
				// lands at 1dp and yValue equal to minY lands at DIAGRAM_HEIGHT plus 1dp.
				CurviewDataBean curObj = mDatas.get(i-1);// 不能为null
				// 实际X坐标 = 左边距+(数据值-最小值)*(可用宽度)/(最大值-最小值)
				pointX[i] = lelf_margin + (maxX == minX ? 0 : (mCanvasWidth - (hor_margin))
						* (curObj.xValue - minX) / (maxX - minX));
				// 实际Y坐标 =
				// (数据最大值-数据)*可用高度/（数据最大值-数据最小值）+1dp
				pointY[i] = (maxY == minY ? DIAGRAM_HEIGHT : (maxY - curObj.yValue) * DIAGRAM_HEIGHT
						/ (maxY - minY)) + CommonUtil.dip2px(getContext(),1);
				// A larger pixel value is a lower point on screen.
				if(!isHideY){
					if (maxPointY < 0)maxPointY = pointY[i];
					if (minPointY < 0)minPointY = pointY[i];
					if (maxPointY < pointY[i]) {
						maxPointY = pointY[i];
					}
					if (minPointY > pointY[i]) {
						minPointY = pointY[i];
					}
				}

			}
			// Uses the same scale as the samples, but offsets by top_margin instead of 1dp.
			if(realAVGY!=0){
				realAVGYPX=(maxY - realAVGY) * DIAGRAM_HEIGHT
						/ (maxY - minY)+ top_margin;
			}
			// The padding points copy the first and last sample heights, giving flat runs from the
			// left margin and to the right edge.
			pointY[0] = pointY[1];
			pointY[pointY.length-1] = pointY[pointY.length-2];
            // Grid and rulers are drawn first, then the fill, then the line on top.
            if(isdrawdash) {
				drawDashPath(canvas);
			}
			drawRuler(canvas);
            if( isdrawshader) {
				drawShader(canvas);
            }
            drawAnima(canvas);
		}
	}
	/**画虚线参数，默认是3条虚线，所以有4等份*/
	protected void drawDashPath(Canvas canvas) {
		// With scaleCount 4 on a 400px view, vertical dashes go at x 100, 200 and 300, from
		// top_margin down to the chart bottom. The path keeps earlier segments, so each drawPath
		// call repaints all lines added so far.
		int width = (int) mCanvasWidth;
		Path tmppath = new Path();
			if (scaleCount != 0) {
				width = (int) (width / scaleCount);
			}
			for (int i = 1; i < scaleCount; i++) {
				tmppath.moveTo(width * i, top_margin);
				tmppath.lineTo(width * i, DIAGRAM_HEIGHT + top_margin);
				canvas.drawPath(tmppath, dashpaint);
			}
	}

	/**
	 * Removes a pending redraw so the handler stops invalidating this view.
	 */
	public void destroy() {
		mHandler.removeCallbacks(refreshRunnable);
	}

	private void drawRuler(Canvas canvas) {
		int basexplot = y_plot_width;
		drawYPlot(canvas, top_margin);
	}

	public void setPace(boolean pace) {
		isPace = pace;
	}
	public void  setEle(boolean b){
	    isEle=b;
	}

	/**
	 * Draws the max label and a solid ruler at starty, a dashed line at the mean's row realAVGYPX,
	 * and the min label and a solid ruler at starty plus DIAGRAM_HEIGHT. When isHideY is set, the
	 * labels and solid rulers are skipped, but the dashed line is still drawn.
	 */
	private void drawYPlot(Canvas canvas, int starty) {
		Paint paint = new Paint();// 画笔
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(R.color.elmetra_style_2016hua_txt));
		String str;
		float textwidth;
        //在图表上标记最大值和最小值，并绘制平均值虚线
        if(isPace) {
            //配速的数据单位转换。
            long pace = (long) (maxY  / 100);
            // Unit type 1 multiplies the value by 1.609344, the number of kilometres in a mile,
            // before formatting.
            if (CommonUtil.getUnitType(getContext()) == 1) {
                pace = (long) (pace * 1.609344);
            }
            str = CommonUtil.formatPace(pace);
        }else{
            if(isEle){
                if (CommonUtil.getUnitType(getContext())==1) {
                    str=String.valueOf((int)Constans.convertElevation((int) (maxY / 100)));
                }else{
                    // The cast binds before the division, so this is integer division of the
                    // truncated value; 12345 gives 123.
                    str=String.valueOf((int) maxY/100);
                }
            }else{
                str =String.valueOf((int) maxY);
            }
        }
        textwidth = paint.measureText(str);
        if (!isHideY) {
            // The baseline is one text height below the top ruler, so the label hangs under it, a
            // quarter of the left margin in from the edge.
            canvas.drawText(str, lelf_margin / 4, starty + paint.getTextSize(), paint);
        }
        Path yLine = new Path();//Y轴标尺
        if (isHideY) {
            yLine.moveTo(0, starty);
        }else{
            yLine.moveTo(lelf_margin, starty);
        }

        yLine.lineTo(mCanvasWidth, starty);
        if (!isHideY) {
            canvas.drawPath(yLine, linepaint);
        }
		/**添加的第二个数据点的绘制*/
		if (isPace) {
			// Value halfway between minY and maxY, converted the same way as the max label; e.g.
			// minY 2000 and maxY 6000 give 4000, then 40.
			long pace = (long) (minY+((maxY - minY) / 2))/100;
			if (CommonUtil.getUnitType(getContext()) == 1) {
				pace = (long) (pace * 1.609344);
			}
			str = CommonUtil.formatPace(pace);
		}else{
			if(isEle){
				if (CommonUtil.getUnitType(getContext())==1) {
					str=String.valueOf((int)Constans.convertElevation((int) (minY+((maxY - minY) / 2))/100));
				}else{
					str=String.valueOf((int) (minY+((maxY - minY) / 2))/100);
				}
			}else{
				str =String.valueOf((int) (minY+(((maxY - minY) / 2))));
			}
		}
		textwidth = paint.measureText(str);
		// Drawn at realAVGYPX, the mean's row, not at the halfway value above.
		Path eightLine = new Path();
		if (isHideY) {
			eightLine.moveTo(0, realAVGYPX);
		}else{
			eightLine.moveTo(lelf_margin, realAVGYPX);
		}
		eightLine.lineTo(mCanvasWidth, realAVGYPX);
		canvas.drawPath(eightLine, dashpaint);

        if (isPace) {
            long pace = (long) (minY / 100);
            if (CommonUtil.getUnitType(getContext()) == 1) {
                pace = (long) (pace * 1.609344);
            }
            str = CommonUtil.formatPace(pace);
        }else{
            if(isEle){
                if (CommonUtil.getUnitType(getContext())==1) {
                    str=String.valueOf((int)Constans.convertElevation((int) (minY / 100)));
                }else{
                    str=String.valueOf((int) minY/100);
                }
            }else{
                str =String.valueOf((int) minY);
            }
        }
        textwidth = paint.measureText(str);
        if (!isHideY) {
            // The baseline sits on the bottom ruler, so the min label rests just above it.
            canvas.drawText(str, lelf_margin / 4, starty + DIAGRAM_HEIGHT, paint);
        }
        Path zero = new Path();//零值标尺
        if (isHideY) {
            zero.moveTo(0, DIAGRAM_HEIGHT+starty);
        } else {
            zero.moveTo(lelf_margin, DIAGRAM_HEIGHT+starty);
        }
        if (!isHideY) {
            zero.lineTo(mCanvasWidth, DIAGRAM_HEIGHT+starty);
            canvas.drawPath(zero, linepaint);
        }
    }


	// 根据百分比，获取区间，画出标尺

	/***
	 * 以开始起始点的Y为参照，起起始点的X为横向偏移
	 * 
	 * @param canvas
	 * @param basex
	 */
	private void drawXPlot(Canvas canvas, int basex) {
		// 刻度的个数
		int plotcount = 10;
		// 标尺的间距
		int widthpx = 5;
		// x值的差距
		int value = (int) (maxX - minX);
		// Picks a label step from the x span: 1 under 5, 2 under 10, 5 under 30, otherwise 10. If
		// that yields more than 10 ticks, the step becomes span/10; e.g. span 250 first gives step
		// 10 and 25 ticks, then step 25 with labels 0, 25 … 250.
		if (value < 5) {
			widthpx = 1;
		} else if (value < 10) {
			widthpx = 2;
		} else if (value < 30) {
		} else {
			widthpx = 10;
		}
		plotcount = value / widthpx;

		if (plotcount > 10) {
			widthpx = value / 10;
			plotcount = value / widthpx;
		}

		Paint paint = new Paint();
		paint.setTextSize(textSize);
		paint.setStrokeWidth(line_width);
		paint.setColor(getResources().getColor(R.color.elmetra_style_2016hua_txt));

		float basetextY = (mCanvasHeight - buttom_margin - x_plot_width
				+ common_margin + textSize);
		// A span of 0 gives plotcount 0 and a single "0" label at the left margin. Labels count up
		// from 0, not from minX.
		float everplotwidth = plotcount == 0 ? mCanvasWidth - lelf_margin
				: (mCanvasWidth - (lelf_margin * 2)) / plotcount;
		for (int i = 0; i < plotcount + 1; i++) {
			float basex_tmp = i * everplotwidth + lelf_margin;
			canvas.drawText(String.valueOf(i * widthpx), basex_tmp, basetextY,
					paint);
		}
	}
    private void drawShader(Canvas canvas) {
        // Starts below any point and keeps the smallest row, which is the topmost point where the
        // gradient begins.
        float basey =4095;
        Path shaderPath = new Path();

        // The outline starts at the bottom-left corner and follows every point. It extends 10px
        // past the last point, drops to the bottom, then returns to the left margin and climbs to
        // the first point before closing.
        shaderPath.moveTo(0, mCanvasHeight -buttom_margin);
        for (int i = 0; i < point_num; i++) {
            // 最高的点
            if (!(basey < pointY[i])) {
                basey = pointY[i];
            }
            shaderPath.lineTo(pointX[i], pointY[i]);
        }
        //绘制封闭空间时少了最后一个点，但是不加的话就会直角
        shaderPath.lineTo(pointX[pointX.length - 1]+10, pointY[pointX.length - 1]);
        shaderPath.lineTo(pointX[pointX.length - 1]+10, mCanvasHeight - buttom_margin);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(shaderColor);
        paint.setStyle(Paint.Style.FILL);// 绘图方式
        // The gradient runs vertically from the highest point to x_plot_width above the bottom,
        // fading in alpha; CLAMP repeats the end colours beyond that span.
        Shader mShader =new LinearGradient(0,basey,0,mCanvasHeight-buttom_margin-x_plot_width,new int[]{0x453E94D6,0x403E94D6,0x063E94D6},null,Shader.TileMode.CLAMP);
        paint.setShader(mShader);
        paint.setStrokeWidth(path_width);// 线的宽度
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setPathEffect(new CornerPathEffect(common_margin)); // 用于实现拐角的平滑过渡
        shaderPath.lineTo(lelf_margin, mCanvasHeight - buttom_margin);
        shaderPath.lineTo(lelf_margin, pointY[0]);
        shaderPath.close();
        canvas.drawPath(shaderPath, paint);
    }

	private void drawAnima(Canvas canvas){
        // Passing point_num draws the whole line in one pass.
        drawPathLineByIndex(canvas,point_num);
    }

	/**
	 * 获取中点
	 *
	 * @param a 第一个点
	 * @param b 第二个点
	 */
	public float[] middlepoint(float[] a, float[] b) {
		float[] middle = new float[2];
		float midx = (a[0] + b[0]) / 2;
		float midy = (a[1] + b[1]) / 2;
		middle[0] = midx;
		middle[1] = midy;
		return middle;
	}

	/**
	 * Returns the midpoint of b and a with its y moved toward a by their half-distance, which
	 * lands on a's y. For a=(0,10) and b=(10,30), m is (5,20); controlpoint(m,a) gives (2.5,10)
	 * and controlpoint(m,b) gives (7.5,30), so each curve leaves and enters its end points
	 * horizontally.
	 */
	public float[] controlpoint(float[] b, float[] a) {
		float[] middle = middlepoint(b, a);
		float ctx = middle[0];
		float cty = middle[1];
		float cps1y = Math.abs(middle[1] - a[1]);
		if (b[1]<a[1]) {
			cty = cty + cps1y;
		} else {
			cty = cty - cps1y;
		}
		float[] m = new float[2];
		m[0] = ctx;
		m[1] = cty;
		return m;
	}
	/**
	 * Posted with a freshTime delay when fewer than point_num points have been drawn.
	 */
	private Runnable refreshRunnable=new Runnable() {
		@Override
		public void run() {
			postInvalidate();
		}
	};


	private void drawPathLineByIndex(Canvas canvas,int length) {
		Path path = new Path();
		// The second moveTo replaces the first, so the path starts at the left padding point.
		path.moveTo(0, mCanvasHeight+1);
		path.moveTo(pointX[0], pointY[0]);
		int conut= pointX.length;

		for (int i = 0; i < length; i++) {
		 // Step data draws each segment as a separate cubic curve from point i to i+1, stopping
		 // before the last index. Other data joins the points with straight lines, and the first
		 // lineTo repeats the start point.
		 if (isStepData) {
				if (i < pointX.length - 1) {
					float[] a = new float[]{pointX[i], pointY[i]};
					float[] b = new float[]{pointX[i + 1], pointY[i + 1]};
					float[] m = middlepoint(a, b);
					float[] cp0 = controlpoint(m, a);
					float[] cp1 = controlpoint(m, b);
					path.moveTo(a[0], a[1]);
					path.cubicTo(cp0[0], cp0[1], cp1[0], cp1[1], b[0], b[1]);
				}
			} else {
				path.lineTo(pointX[i], pointY[i]);
			}
		}
		//修正到最后一个才会有绘制效果的问题
		if (length==point_num) {
			path.lineTo(pointX[point_num - 1], pointY[point_num - 1]);
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(CommonUtil.dip2px(MyApplication.getInstance(), 1.5f));
		// Elevation takes precedence over step data for the colour and uses a thinner 1dp stroke.
		if (isEle) {
            paint.setStrokeWidth(CommonUtil.dip2px(MyApplication.getInstance(), 1));
            paint.setColor(0xff3e94d6);//线条
        }else {
            if (isStepData) {
                paint.setColor(0xffbdae53);//线条变色
            } else {
                paint.setColor(pathColor);//线条
            }
        }
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setPathEffect(new CornerPathEffect(common_margin));
		// The shader replaces the solid colour and spans y 0 to DIAGRAM_HEIGHT, so the top of the
		// chart gets the first colour and the bottom gets the last. The non-pace gradient also
		// widens the stroke to 2.5dp.
		if (isdrawGradient) {
			//配速的渐变，便于区分
			if (isPace) {
				int [] mcolors=new int[]{0xfff85445,0xffd8d552,0xff79e05c};
				float [] mPositions =new float[]{0,0.5f,1f};
				Shader mShader =new LinearGradient(0,0,0,DIAGRAM_HEIGHT,mcolors,mPositions,Shader.TileMode.CLAMP);
				paint.setShader(mShader);
			}else{
				//非配速的渐变
				paint.setStrokeWidth(CommonUtil.dip2px(MyApplication.getInstance(), 2.5f));
				int [] mcolors=new int[]{0xff18ff97,0xffafd95c,0xffff2784};
				float [] mPositions =new float[]{0f,0.5f,1f};
				Shader mShader =new LinearGradient(0,0,0,DIAGRAM_HEIGHT,mcolors,mPositions,Shader.TileMode.CLAMP);
				paint.setShader(mShader);
			}
		}
		// 根据路径进行绘图
		canvas.drawPath(path, paint);

        //未画完所有点时继续刷新，形成动画效果
        int realNum =point_num;
        // Only a partial draw schedules another frame.
        if (length<realNum) {
            mHandler.postDelayed(refreshRunnable,freshTime);
        }
    }

	public void setdrawbg(boolean bg) {
		this.drawbg = bg;
	}


}
