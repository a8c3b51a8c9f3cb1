/*
 * Keeps a growing list of items fetched page by page from one URL and reports each outcome to a
 * ListRequestCallBack. A refresh asks for page 1 and replaces the list. A load-more derives the
 * next page number from how many items are held, re-fetches any partly filled last page and
 * appends. The shared task is reconfigured before every request, and the callback built for each
 * request writes results back into items and the noMore flag, which later load-more calls read to
 * stop early.
 */
package net.tortara.runtopia.lib.common.util;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.ListRequestCallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.SimplePageListTask;

public class PageListWrapper<E> {
    public static final String TAG = "PageListWrapper";

    public static final int STATE_NORMAL = 0;

    /**
     * Five items per page; the same value sets the request size, derives the next page number and
     * detects a partly filled last page.
     */
    public static final int PAGE_SIZE = 5;

    public static final int TYPE_REFRESH = 1;
    public static final int TYPE_LOAD_MORE = 2;

    public static final int STATE_INIT = 1;

    public static final int STATE_LOADING = 1;

    /**
     * Set to 1 when a load-more gets an empty page or one shorter than PAGE_SIZE, and cleared only
     * by a successful refresh; while it is 1, load-more calls return onNoMore without sending a
     * request.
     */
    public int noMore = 0;
    /**
     * Stays null until the first successful response; getItems hands out this live list.
     */
    public List<E> items;


    //网络请求url连接
    public String url;
    //网络请求task
    public SimplePageListTask task = SimplePageListTask.create();


    public PageListWrapper(String url) {
        this.url = url;
    }

    /**
     * Same flow as loadPage, but places the page parameters through the task's
     * putPageNumAndSizeParams.
     */
    public void refresh(final Context context, final Class<E> classOfT, final int type, HashMap<String, Long> extraParams, final ListRequestCallBack
                        listRequestCallBack) {
        if (listRequestCallBack == null || context == null || task == null) {
            return;
        }

        // Skips the request when an earlier load-more already found the end.
        if (type == TYPE_LOAD_MORE && noMore == 1) {
            listRequestCallBack.onNoMore();
            return;
        }

        //确定当前页数
        task.setPageNum(calcPageCount(items, type))
                .setPageSize(PAGE_SIZE)
                .setExtraParams(extraParams)
                .setUrl(url)
                .putPageNumAndSizeParams();

        task.doJsonArrRequest(0, context, classOfT, createCallBack(context, type, listRequestCallBack));
    }

    public void load(final Context context, final Class<E> classOfT, final int type, final ListRequestCallBack listRequestCallBack) {
        loadPage(context, classOfT, type, null, listRequestCallBack);
    }

    /**
     * Returns silently, with no callback, when the callback, context or task is null.
     */
    public void loadPage(final Context context, final Class<E> classOfT, final int type, HashMap<String, Long> extraParams, final ListRequestCallBack
                         listRequestCallBack) {

        if (listRequestCallBack == null || context == null || task == null) {
            return;
        }

        if (type == TYPE_LOAD_MORE && noMore == 1) {
            listRequestCallBack.onNoMore();
            return;
        }

        final int pageNum = calcPageCount(items, type);
        //确定当前页数
        task.setPageNum(pageNum)
                .setPageSize(PAGE_SIZE)
                .setExtraParams(extraParams)
                .setUrl(url)
                .putPagenumAndPagesizeParams();

        task.doJsonArrRequest(0, context, classOfT, createCallBack(context, type, listRequestCallBack));
    }

    private int calcPageCount(List<E> items, int refreshType) {
        // A refresh, or having no items yet, asks for page 1; otherwise with 12 items held it asks
        // for 12 / 5 + 1 = 3, which re-requests the page holding items 11 and 12 so a partly
        // filled page can be completed.
        return refreshType == TYPE_REFRESH || items == null ? 1 : (items.size() / PAGE_SIZE) + 1;
    }


    /**
     * The list is replaced only when the response differs from what is held; an identical response
     * is reported as onNoMore and leaves items untouched.
     */
    private void handleRefresh(List<E> newItems, ListRequestCallBack listRequestCallBack) {
        noMore = 0;
        if (isSameList(items, newItems)) {
            listRequestCallBack.onNoMore();
        } else {
            items = newItems;
            listRequestCallBack.onDataChanged(newItems);
        }
    }

    private ICallBack createCallBack(final Context context, final int type, final ListRequestCallBack listRequestCallBack) {
        // Offline state is reported up front, but the callback is still returned and the request
        // still goes out.
        if (!NetUtil.isNetworkConnected(context)) {
            listRequestCallBack.onNoNet();
        }
        return new ICallBack() {
            @Override
            public <T> void onSuccess(T o, String warn) {
                // Unchecked cast: the task is asked to parse a JSON array of classOfT, so the
                // result is treated as List<E>.
                List<E> data = (List<E>) o;
                switch (type) {
                    case PageListWrapper.TYPE_LOAD_MORE:
                        if (isEmptyList(data)) {
                            PageListWrapper.this.noMore = 1;
                            listRequestCallBack.onNoMore();
                        } else {
                            appendData(data, listRequestCallBack);
                        }
                        break;
                    case PageListWrapper.TYPE_REFRESH:
                        handleRefresh(data, listRequestCallBack);
                        break;
                    // Any type other than refresh or load-more ignores the result.
                    default:
                        break;
                }
            }

            @Override
            public <T> void onDataError(T o, String message) {
                Logger.error(TAG, "request DataError message = " + message);
                // The error text passed on is the data object's string form joined with the
                // message.
                listRequestCallBack.onError(o + message);
            }

            @Override
            public void onError(VolleyError error) {
                Logger.error(TAG, "request error message = " + error.getMessage());
                listRequestCallBack.onError(error.getMessage());
            }

        };

    }

    private void appendData(List<E> data, ListRequestCallBack listRequestCallBack) {
        // Before any refresh, items is null, so load-more results start a new list.
        if (data == null) return;
        if (items == null) items = new ArrayList<>();

        int currentSize = items.size();

        // 判断是否当前页数据重复
        int lastPageSize = currentSize % PAGE_SIZE;
        // With 12 items, lastPageSize is 2, so items 10 and 11 (0-based) form the page that was
        // re-fetched.
        if (lastPageSize > 0) {
            int fromIndex = currentSize - lastPageSize;
            int toIndex = currentSize;
            List<E> tmp = items.subList(fromIndex, toIndex);
            // An unchanged partial page means the server has nothing new.
            if (isSameList(data, tmp)) {
                listRequestCallBack.onNoMore();
                return;
            } else {
                // Clearing the subList removes those entries from items itself, so the fresh page
                // replaces them and currentSize drops to 10, the position where the new data
                // starts.
                tmp.clear();
                currentSize = items.size();
            }
        }

        items.addAll(data);
        // A short page marks the end, so the next load-more stops early.
        if (data.size() < PAGE_SIZE) {
            noMore = 1;
        }
        listRequestCallBack.onDataAdded(currentSize, data);
    }

    private boolean isSameList(List newData, List<E> oldData) {
        // Two lists match only when both are non-null, equal in size and equal element by element
        // in order.
        if (oldData == null || newData == null || oldData.size() != newData.size()) {
            return false;
        } else {
            int i = 0;
            for (Object o1 : oldData) {
                if (!o1.equals(newData.get(i))) {
                    return false;
                }
                i++;
            }
            return true;
        }
    }

    public boolean isEmptyList(List<E> data) {
        return data == null || data.size() == 0;
    }


    /**
     * Only the list is dropped; noMore keeps its value, and the next load-more computes page 1.
     */
    public void clearItems() {
        this.items = null;
    }

    public List<E> getItems() {
        return items;
    }


    public E getItem(int position) {
        if (items == null) return null;
        // Out-of-range positions throw as List.get does.
        return items.get(position);
    }


    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }
}
