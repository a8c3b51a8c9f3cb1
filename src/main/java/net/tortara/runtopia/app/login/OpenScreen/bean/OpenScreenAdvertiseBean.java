/*
 * Stored as JSON under OpenScreenUtil.advertiseKey, rebuilt by buildAdvertiseBean from the server
 * list, and read back on each splash display to rotate through its items.
 */
package net.tortara.runtopia.app.login.OpenScreen.bean;

import java.util.List;

/***
 *  本地缓存的开屏广告数据：更新时间、当前轮播位置及各广告的图片信息
 */
public class OpenScreenAdvertiseBean {
    /**
     * Not set by buildAdvertiseBean, so caches built there keep the default 0.
     */
    public int id;
    /**
     * Server update_time of the list this cache came from; requestAdvertise skips responses whose
     * update_time is not newer.
     */
    public long updateTime;
    /**
     * Index of the next item to try. buildAdvertiseBean sets it to 0 and readers store it modulo
     * the list size, keeping it within 0 to size-1 for a non-empty list.
     */
    public int currentPosition;

    public List<AdvertiseItem> advertiseItemLists;

    public List<AdvertiseItem> getAdvertiseItemLists() {
        return advertiseItemLists;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getId() {
        return id;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setAdvertiseItemLists(List<AdvertiseItem> advertiseItemLists) {
        this.advertiseItemLists = advertiseItemLists;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * One cached ad. Url is the server pic and FilePath the local image path from getPicPath.
     * endTime is in seconds and is checked by isItemValid. ref_url and id are passed on in
     * OpenScreenData.
     */
    public static class AdvertiseItem{
      public String Url;
      public long endTime;
      public String FilePath;
        public String ref_url;
        public long id;

        public long getEndTime() {
          return endTime;
      }

      public String getFilePath() {
          return FilePath;
      }

      public long getId() {
          return id;
      }

      public String getRef_url() {
          return ref_url;
      }

      public String getUrl() {
          return Url;
      }



      public void setEndTime(long endTime) {
          this.endTime = endTime;
      }

      public void setFilePath(String filePath) {
          FilePath = filePath;
      }

      public void setId(long id) {
          this.id = id;
      }

      public void setRef_url(String ref_url) {
          this.ref_url = ref_url;
      }

      public void setUrl(String url) {
          Url = url;
      }
  }
}
