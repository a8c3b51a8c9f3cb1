/*
 * Loads wallet screen data in two chained requests and hands the result to registered listeners.
 * fetchWalletHome stores the home bean and then starts fetchCardList, which stores the card list,
 * turns the home bean into a list of WalletItem rows and sends that list to every listener. A
 * failure at either step sends failCallBack(0, "") to every listener instead. Account and withdraw
 * requests bypass the listener list and answer only the listener passed in. One shared instance
 * holds the last home bean, card list and built rows.
 */
package net.tortara.runtopia.app.home.calorieCoin.data;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.home.calorieCoin.bean.WalletAccountBean;
import net.tortara.runtopia.app.home.calorieCoin.bean.WalletHomeBean;
import net.tortara.runtopia.app.home.calorieCoin.bean.WalletItem;
import net.tortara.runtopia.app.home.calorieCoin.task.PostWalletAccountTask;
import net.tortara.runtopia.app.home.calorieCoin.task.WithDrawCoinTask;
import net.tortara.runtopia.app.home.taskCard.model.bean.CardItemBean;
import net.tortara.runtopia.app.home.taskCard.model.task.GetCardListTask;
import net.tortara.runtopia.app.spc.net.SpcApi;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * 各页面数据管理，返回封装数据
 */
public class DataManager {
    public static DataManager instance;
    /**
     * notifyDataSuccess and notifyFailure call these listeners in the order they were added.
     */
    public List<RequestListener> listeners = new ArrayList<>();
    /**
     * Replaced on each successful card list fetch; null until the first one.
     */
    public List<WalletItem> walletItems;  // 列表数据

    public WalletHomeBean homeBean;
    public List<CardItemBean> cardList;

    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public interface RequestListener {
        void dataCallBack(Object object);

        void failCallBack(int code, String reason);
    }

    /**
     * Every added listener gets each later result from the fetchWalletHome chain until it is
     * removed. Adding the same listener twice means it is called twice.
     */
    public void addListener(RequestListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RequestListener listener) {
        listeners.remove(listener);
    }

    /**
     * Success does not notify listeners yet; it starts fetchCardList, whose result does.
     */
    public void fetchWalletHome(final Context context) {
        SpcApi.getSpcHomeBean(new RespCallback<WalletHomeBean>() {
            @Override
            public void onSuccess(String msg, WalletHomeBean data, String endpoint) {
                homeBean = data;
                fetchCardList(context);
            }

            @Override
            public void onDataError(String msg, Object data, String endpoint) {
                notifyFailure();
            }

            @Override
            public void onError(RetrofitError error) {
                notifyFailure();
            }
        });
    }

    /**
     * Needs homeBean to be set first, because buildWalletItems reads its fields; fetchWalletHome
     * meets this by calling this method only after storing the home bean.
     */
    public void fetchCardList(Context context) {
        new GetCardListTask().doJsonArrRequest(0, context, CardItemBean.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T object, String integal) {
                // The raw card list stays in cardList; listeners receive only the built rows.
                cardList = (List<CardItemBean>) object;
                walletItems = buildWalletItems(homeBean, cardList);
                notifyDataSuccess(walletItems);
            }

            @Override
            public <T> void onDataError(T data, String errorCode) {
                notifyFailure();
            }

            @Override
            public void onError(VolleyError error) {
                notifyFailure();
            }
        });

    }

    /**
     * 通知数据请求成功
     */
    public void notifyDataSuccess(List<WalletItem> data) {
        for (int i = 0, size = listeners.size(); i < size; i++) {
            listeners.get(i).dataCallBack(data);
        }
    }

    /**
     * Used for both home and card list failures; listeners cannot tell which step failed, because
     * both report code 0 and an empty reason.
     */
    public void notifyFailure() {
        for (int i = 0, size = listeners.size(); i < size; i++) {
            listeners.get(i).failCallBack(0, "");
        }
    }


    /**
     * Success and failure both reach the listener. Failure is reported as code 0 with an empty reason.
     */
    public void requestWalletAccount(String password, final RequestListener listener) {
        new PostWalletAccountTask(password).doJsonRequest(1, MyApplication.getInstance(), WalletAccountBean.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T object, String integal) {
                // The cast matches the WalletAccountBean class passed to the request.
                WalletAccountBean bean = (WalletAccountBean) object;
                listener.dataCallBack(bean);
            }

            @Override
            public <T> void onDataError(T data, String errorCode) {
                listener.failCallBack(0, "");
            }

            @Override
            public void onError(VolleyError error) {
                listener.failCallBack(0, "");
            }
        });
    }

    public void withdrawCoin(String password, final RequestListener listener) {
        // No result class is given, so the success object is forwarded to the listener as the task
        // returns it.
        new WithDrawCoinTask(password).doJsonRequest(1, MyApplication.getInstance(), null, new ICallBack() {
            @Override
            public <T> void onSuccess(T object, String integal) {
                listener.dataCallBack(object);
            }

            @Override
            public <T> void onDataError(T data, String errorCode) {
                // The error data must be a Double. Its value is truncated to the int code and the
                // error code string becomes the reason, so 1503.0 with a message arrives as code
                // 1503 with that message.
                double result = (Double) data;
                listener.failCallBack((int) result, errorCode);
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure is reported as code 0 with an empty reason, which the confirm
                // dialog shows as a network error.
                listener.failCallBack(0, "");
            }
        });
    }

    /**
     * Builds one header row of type 1 with balance, account and available balance, then one row of
     * type 2 for each product, in product order. Three products give four rows, with the header at
     * index 0; a null product list gives only the header. The home bean must not be null.
     */
    public List<WalletItem> buildWalletItems(WalletHomeBean walletHomeBean, List<CardItemBean> cardItemBeans) {
        List<WalletItem> items = new ArrayList<>();
        WalletItem first = new WalletItem();
        first.setData_type(1);
        first.setBalance(walletHomeBean.getBalance());
        first.setAccount(walletHomeBean.getAccount());
        first.setAvailable_balance(walletHomeBean.getAvailable_balance());
        items.add(first);
        int productSize = walletHomeBean.getProduct_list() != null ? walletHomeBean.getProduct_list().size() : 0;
        for (int i = 0; i < productSize; i++) {
            WalletHomeBean.ProductItem productItem = walletHomeBean.getProduct_list().get(i);
            WalletItem item = new WalletItem();
            item.setData_type(2);
            item.setPrice(productItem.getPrice());
            item.setProduct_name(productItem.getProduct_name());
            item.setProduct_id(productItem.getProduct_id());
            item.setProduct_image(productItem.getProduct_image());
            item.setIs_global(productItem.isIs_global());
            item.setCurrency_price(productItem.getCurrency_price());
            item.setCurrency_type(productItem.getCurrency_type());
            item.setOriginal_price(productItem.getOriginal_price());
            items.add(item);
        }
        return items;
    }
}
