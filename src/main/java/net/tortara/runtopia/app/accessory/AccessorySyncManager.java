/*
 * Coordinates Bluetooth accessories through a lazily created singleton. It keeps one connection
 * engine per device in mDeviceSyncEngines, each made by BluetoothDeviceConnectFactory, plus a
 * single BLE search engine whose results pass through a permanent callback and then to whichever
 * flow last set curSearchCallBack. Sync, bind and action entry points reuse or create the device's
 * engine, register the caller's Handler on it, and then start the engine's work. When a device
 * still lacks an address, the flow installs its own search callback and create handler and starts
 * a search, and the scan results decide which devices get engines. bindList and bindFoundList
 * carry the bound devices, and the subset found with an address, between these steps.
 */
package net.tortara.runtopia.app.accessory;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.bean.AccessoryUserInfo;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.app.accessory.smartWatch.screendata.WatchScreenData;
import net.tortara.runtopia.lib.bluetooth.callback.OnDeviceSearchCallback;
import net.tortara.runtopia.lib.bluetooth.feature.IBfsAvalilable;
import net.tortara.runtopia.lib.bluetooth.feature.IEquipmentAvalilable;
import net.tortara.runtopia.lib.bluetooth.feature.IShoeGen2Available;
import net.tortara.runtopia.lib.bluetooth.feature.ISportAvailable;
import net.tortara.runtopia.lib.bluetooth.feature.ISyncAvailable;
import net.tortara.runtopia.lib.bluetooth.feature.IUpGradeAvailable;
import net.tortara.runtopia.lib.bluetooth.feature.IUserInfoAvailable;
import net.tortara.runtopia.lib.bluetooth.manager.BleDeviceSearchManager;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthConfig;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthDevice;
import net.tortara.runtopia.lib.bluetooth.model.EquipInfo;
import net.tortara.runtopia.lib.bluetooth.utils.ClassicBTUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * 同步操作管理
 */
@TargetApi(18)
public class AccessorySyncManager implements AccessoryConst {
    /**
     * Keeps one connection engine per device in mDeviceSyncEngines and one shared BLE search whose
     * results go to curSearchCallBack. Lookups go by ElmetraHealthDevice equality, and several
     * methods build keys holding only a product id or only an address.
     */
    public static final String TAG = "AccessorySyncManager";
    /**
     * Set on the first getInstance() call and returned by every later call; it is a public static
     * field, so the same object serves the whole process.
     */
    public static AccessorySyncManager instance;
    /**
     * 蓝牙搜索对象
     */
    public BleDeviceSearchManager mSearchEngine;
    /**
     * 音频播报对象
     */
    public BaseDeviceConnector mAudioEngine;
    /**
     * 保存需要绑定的配件
     */
    public List<ElmetraHealthDevice> bindList;

    /**
     * 保存了已经绑定的此时范围内搜索到的配件
     */
    public List<ElmetraHealthDevice> bindFoundList;

    /**
     * Receives every scan result after the constructor's permanent callback has done its
     * bookkeeping. startBleSyncData, startHeartSyncData, startSearch, searchAndBindDevice and
     * doActionWithDevice each overwrite it before starting a search, so the most recent flow takes
     * over all results from any earlier one. While it is null, results are only recorded in
     * bindFoundList and onSearch returns false to the search engine.
     */
    public OnDeviceSearchCallback curSearchCallBack;

    /**
     * Asks the default adapter to switch Bluetooth on and returns its answer. On hardware without
     * Bluetooth, getDefaultAdapter() returns null and the method returns false without trying.
     */
    public static boolean enable() {
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            return BluetoothAdapter.getDefaultAdapter().enable();
        }
        return false;
    }

    /**
     * 蓝牙是否开启
     */
    public static boolean isBleEnable() {
        // The null test comes first because getDefaultAdapter() returns null on hardware without
        // Bluetooth, and calling isEnabled() on that would throw.
        return BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    /**
     * Passed to BluetoothDeviceConnectFactory for every engine this class creates; getInstance()
     * supplies the application object here.
     */
    public Context mContext;
    /**
     * Engine per device. ConcurrentHashMap lets stopAll remove entries while it iterates keySet.
     * Lookups depend on ElmetraHealthDevice equals and hashCode, because many callers build
     * partial keys holding only a product id or only an address. ConcurrentHashMap throws
     * NullPointerException for a null key in containsKey, get and put, and for a null value in
     * put.
     */
    public Map<ElmetraHealthDevice, AccessoryControlInterface> mDeviceSyncEngines;

    /**
     * bindFoundList and mDeviceSyncEngines are created before the BLE support check, so they are
     * never null afterwards. When BLE isn't supported, the constructor returns early and
     * mSearchEngine and bindList stay null. Methods that call mSearchEngine.startSearch() without
     * a null check therefore require a device with BLE support.
     */
    public AccessorySyncManager(Context context) {
        this.mContext = context;
        this.bindFoundList = new ArrayList<>();
        this.mDeviceSyncEngines = new ConcurrentHashMap<>();
        if (!AccessoryManager.isSupportBLEDevice(context)) return;
        // The search engine gets the application context, so it does not hold on to whatever
        // Context the constructor was given.
        mSearchEngine = new BleDeviceSearchManager(context.getApplicationContext());
        // Starts from the persisted bound devices. A null result becomes an empty list, so the
        // permanent callback's size() check sees an empty list rather than null.
        bindList = AccessoryUtils.getBindDevice();
        if (bindList == null) {
            bindList = new ArrayList<>();
        }
        // Permanent search callback installed once for the life of the instance. It adds each
        // scanned device that equals a bindList entry to bindFoundList, with no duplicates, then
        // hands the result to curSearchCallBack. The delegate's boolean return goes straight back
        // to the search engine.
        mSearchEngine.setOnSeartchCallback(new OnDeviceSearchCallback() {
            @Override
            public boolean onSearch(ElmetraHealthDevice elmetraHealthDevice, byte[] body) {
                if (bindList != null && bindList.size() > 0) {
                    Logger.debug(TAG, "bindList is not empty " + bindList.contains(elmetraHealthDevice) + " 是否不包含  " + !bindFoundList.contains(elmetraHealthDevice));
                    // Both contains checks use ElmetraHealthDevice equality, so a scan result
                    // counts as bound whenever equals matches a stored entry, even if other fields
                    // such as the address differ.
                    if (bindList.contains(elmetraHealthDevice) && !bindFoundList.contains(elmetraHealthDevice)) {
                        bindFoundList.add(elmetraHealthDevice);
                        Logger.debug(TAG, "add device to bindFoundList");
                    }

                } else {
                    Logger.debug(TAG, "bindList is empty");
                }
                // With no flow registered, the result is dropped after bookkeeping and false is
                // returned.
                if (curSearchCallBack != null) {
                    Logger.debug(TAG, elmetraHealthDevice.device_type_name);
                    return curSearchCallBack.onSearch(elmetraHealthDevice, body);
                }
                return false;
            }

            @Override
            public boolean onSearchTimeOut() {
                // An exception from the current flow's timeout handling is caught and logged here,
                // and false is returned, so it does not propagate into the search engine.
                try {
                    if (curSearchCallBack != null) {
                        return curSearchCallBack.onSearchTimeOut();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                   Logger.debug(TAG, e.getMessage());
                }
                return false;
            }
        });
    }

    /**
     * Builds the singleton with the application object on the first call, so it is not tied to an
     * Activity's lifetime.
     */
    public static AccessorySyncManager getInstance() {
        if (instance == null) {
            instance = new AccessorySyncManager(MyApplication.getInstance());
        }
        return instance;
    }

    /**
     * Reuses the device's engine, or creates and stores one, then registers mHandler on it.
     * Nothing is connected or synced here, so a later call such as doConnOrSync or doBleAction
     * starts the actual work.
     */
    public void configTo(ElmetraHealthDevice elmetraHealthDevice, int ident, Handler mHandler) {
        AccessoryControlInterface mSyncEngine = null;
        if (mDeviceSyncEngines.containsKey(elmetraHealthDevice)) {
            mSyncEngine = mDeviceSyncEngines.get(elmetraHealthDevice);
        } else {
            mSyncEngine = BluetoothDeviceConnectFactory.getManagerByDeviceType(mContext, elmetraHealthDevice);
            mDeviceSyncEngines.put(elmetraHealthDevice, mSyncEngine);
            Logger.debug(TAG, "configTo(): create new engine");
        }
        mSyncEngine.registerHandler(mHandler);
    }

    /**
     * 属于咕咚设备的直接连接，否则按配置查找并连接
     */
    public void connect(ElmetraHealthConfig config, Handler mHandler) {
        // A null config returns at once, and no Handler message is sent.
        if (config == null) {
            return;
        }
        if (!TextUtils.isEmpty(config.product_id)
                && AccessoryUtils.belongElmetraEquips(AccessoryUtils.productID2IntType(config.product_id))) {
            // Devices accepted by belongElmetraEquips connect through doBleAction action 163, which
            // calls justDoConnect(null). Others go through doActionWithDevice with -1, which
            // reaches the default branch of connectDeviceWithAction and calls justDoConnect with
            // the device.
            doBleAction(AccessoryConst.ACTION_CONNECT, null, new ElmetraHealthDevice(config.product_id, config.identity_address), mHandler);
        } else {
            doActionWithDevice(-1, config, mHandler);
        }
    }

    /**
     * When no engine matches the product-id-only key, the handler is not registered anywhere and
     * no error is reported.
     */
    public void registerHandler(String product_id, Handler mHandler) {
        // The key holds only the product id; a hit depends on ElmetraHealthDevice equality matching
        // it against the stored key.
        if (mDeviceSyncEngines.containsKey(new ElmetraHealthDevice(product_id, null))) {
            mDeviceSyncEngines.get(new ElmetraHealthDevice(product_id, null)).registerHandler(mHandler);
        }

    }

    /**
     * Same as the product-id overload, except the lookup key carries both the product id and the
     * address.
     */
    public void registerHandler(String product_id, String address, Handler mHandler) {
        if (mDeviceSyncEngines.containsKey(new ElmetraHealthDevice(product_id, address))) {
            mDeviceSyncEngines.get(new ElmetraHealthDevice(product_id, address)).registerHandler(mHandler);
        }

    }

    /**
     * Looks up an engine with an address-only key. Returns false when the map is empty or nothing
     * matches, and otherwise returns that engine's isBusy().
     */
    public boolean isDeviceBusy(String address) {
        if (mDeviceSyncEngines != null && mDeviceSyncEngines.size() > 0) {
            if (mDeviceSyncEngines.containsKey(new ElmetraHealthDevice(null, address))) {
                return mDeviceSyncEngines.get(new ElmetraHealthDevice(null, address)).isBusy();
            }
        }
        return false;
    }

    /**
     * Registers one handler on the audio engine, if present, and on every device engine, so it
     * receives messages from all of them.
     */
    public void registerHandler(Handler mHandler) {
        if (mAudioEngine != null) mAudioEngine.registerHandler(mHandler);
        if (mDeviceSyncEngines != null && mDeviceSyncEngines.size() > 0) {
            for (ElmetraHealthDevice each : mDeviceSyncEngines.keySet()) {
                mDeviceSyncEngines.get(each).registerHandler(mHandler);
            }
        }
    }

    /**
     * When an audio engine exists, the method unregisters the handler from it and returns at once,
     * so device engines keep the handler. Only when there is no audio engine are the device
     * engines visited.
     */
    public void unRegisterHandler(Handler mHandler) {
        if (mAudioEngine != null) {
            mAudioEngine.unRegisterHandler(mHandler);
            return;
        }
        if (mDeviceSyncEngines != null && mDeviceSyncEngines.size() > 0) {
            for (ElmetraHealthDevice each : mDeviceSyncEngines.keySet()) {
                AccessoryControlInterface deviceConnectEngine = mDeviceSyncEngines.get(each);
                if (deviceConnectEngine != null) deviceConnectEngine.unRegisterHandler(mHandler);
            }
        }
    }

    /**
     * needBindList itself becomes bindList, so the caller's list object is the one later modified,
     * for example cleared by startHeartSyncData or given addresses by the search callback below.
     */
    public void startBleSyncData(List<ElmetraHealthDevice> needBindList, final Handler mHandler) {
        Logger.info(TAG, "startBleSyncData(): need sync devices=" + needBindList);
        bindList = needBindList;
        // A null or empty list returns before any Handler message or search.
        if (bindList == null || bindList.size() == 0) {
            return;
        }
        // Product ids already sent for engine creation during this search. A device reported again
        // and again starts sync at most once.
        final List<String> hasMarkedSucceed = new ArrayList<>();
        // checkIsNeedSearch also refills bindFoundList with the devices that already have an
        // address; the else branch syncs exactly those.
        boolean isNeedSearch = checkIsNeedSearch();
        Logger.debug(TAG, "startBleSyncData(): " + (isNeedSearch ? "exist device with no addr, search first" : "all devices have addr, do sync directly"));
        if (isNeedSearch) {// 注册搜索回调,根据搜索到的结果进行处理
            // Message 37 goes to the caller before the search begins, and only when a search is
            // needed.
            if (mHandler != null) mHandler.sendEmptyMessage(37);
            // Clearing here drops the addressed devices that checkIsNeedSearch just added. In the
            // search path, a device that already had an address is synced only if the scan reports
            // it again.
            bindFoundList.clear();
            stopSearch();
            mAccessoryCreateHandler = null;
            // The no-argument Handler binds to the calling thread's Looper, so this method must be
            // called on a thread that has one. Engine creation and checkBeforeSync then run on
            // that thread rather than inside the search callback.
            mAccessoryCreateHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == CREATE_ACCESSORY_ENGINE) {
                        checkBeforeSync(mHandler, (ElmetraHealthDevice) msg.obj);
                    }
                }
            };
            curSearchCallBack = (new OnDeviceSearchCallback() {
                @Override
                public boolean onSearch(ElmetraHealthDevice elmetraHealthDevice, byte[] body) {
                    // 按id匹配绑定列表中的设备并保存其地址
                    if (!bindFoundList.contains(elmetraHealthDevice)) {
                        for (ElmetraHealthDevice eachBand : bindList) {
                            // Matching is by id only. The scanned address is copied into the bound
                            // entry, and the entry is saved through its config, so the stored
                            // device now carries an address.
                            if (elmetraHealthDevice.id.equals(eachBand.id)) {
                                bindFoundList.add(elmetraHealthDevice);
                                eachBand.address = elmetraHealthDevice.address;
                                AccessoryUtils.updateAccessoryConfigById(AccessoryUtils.createConfigByDevice(eachBand));
                                break;
                            }
                        }
                    }
                    // Engine creation is posted as a message instead of done inline.
                    // hasMarkedSucceed makes sure each id is posted only once while this search
                    // runs.
                    if (bindList.contains(elmetraHealthDevice) && bindFoundList.contains(elmetraHealthDevice)) {
                        if (hasMarkedSucceed.indexOf(elmetraHealthDevice.id) == -1) {
                            hasMarkedSucceed.add(elmetraHealthDevice.id);
                            mAccessoryCreateHandler.sendMessage(mAccessoryCreateHandler.obtainMessage(CREATE_ACCESSORY_ENGINE, elmetraHealthDevice));
                        }
                    }
                    // Example: bindList has 2 devices. After the first is found, sizes are 1
                    // versus 2, so the search continues and false is returned. When the second
                    // arrives, 2 == 2, onSearchTimeOut runs directly and true is returned. Because
                    // bindFoundList is not empty, no message is sent.
                    if (bindList != null && bindFoundList != null && bindList.size() == bindFoundList.size()) {
                        // 搜到所有设备，结束搜索
                        onSearchTimeOut();
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onSearchTimeOut() {
                    // Message 34 goes to the caller only when nothing was found. Devices found
                    // before the timeout were already passed to checkBeforeSync one at a time, so
                    // a partial result sends nothing more.
                    if (bindFoundList == null || bindFoundList.size() == 0) {
                        if (mHandler != null) mHandler.sendEmptyMessage(34);
                    }
                    return true;
                }
            });
            mSearchEngine.startSearch();
        } else {
            // No search is needed, because every bound device has an address and checkIsNeedSearch
            // has already put them all into bindFoundList.
            for (ElmetraHealthDevice eachBandFound : bindFoundList) {
                checkBeforeSync(mHandler, eachBandFound);
            }
        }
    }

    /**
     * Replaced by each search flow. Callbacks read this field at the moment they fire, so they
     * post to whatever handler the latest flow installed.
     */
    public Handler mAccessoryCreateHandler;

    /**
     * Message code checked by the create handlers of startBleSyncData and startHeartSyncData;
     * searchAndBindDevice uses its own literal code instead.
     */
    public final int CREATE_ACCESSORY_ENGINE = 0x00FEEEEE;

    /**
     * 默认自动同步的设备
     *
     * @param mHandler
     */
    public void startBleSyncData(Handler mHandler) {
        // Takes the devices from AccessoryUtils.getAutoSyncFunDevice. A null or empty result makes
        // the list overload return without doing anything.
        this.startBleSyncData(AccessoryUtils.getAutoSyncFunDevice(mContext), mHandler);
    }

    /**
     * 同步单个设备
     *
     * @param device
     * @param mHandler
     */
    public void startBleSyncData(ElmetraHealthDevice device, Handler mHandler) {
        // The single device is wrapped in a new list, and that list replaces bindList, so the
        // permanent search callback afterwards treats only this device as bound.
        ArrayList<ElmetraHealthDevice> needSync = new ArrayList<>();
        needSync.add(device);
        this.startBleSyncData(needSync, mHandler);
    }

    /**
     * Starts sync on every device in bindFoundList. Missing engines are created and stored first,
     * and each new engine gets an OnSyncDeviceResult listener attached.
     */
    private void syncDataFromBoundList(Handler mHandler) {
        Logger.info(TAG, "syncDataFromBoundList(): ");
        AccessoryControlInterface mSyncEngine;
        for (final ElmetraHealthDevice each : bindFoundList) {
            if (mDeviceSyncEngines.containsKey(each)) {
                mSyncEngine = mDeviceSyncEngines.get(each);
            } else {
                mSyncEngine = BluetoothDeviceConnectFactory.getManagerByDeviceType(mContext, each);
                mDeviceSyncEngines.put(each, mSyncEngine);
                mSyncEngine.setOnSyncDeviceResult(new BaseDeviceConnector.OnSyncDeviceResult() {
                    @Override
                    public void onSyncDeviceResult(String product_id, boolean isSucessSync) {
                    }
                });
            }
            // The handler is registered before startSyncData, so the engine can deliver its first
            // messages to it.
            mSyncEngine.registerHandler(mHandler);
            mSyncEngine.startSyncData(each);
        }
    }

    /**
     * 同步心率设备：
     * 绑定列表中有设备没有addr时先搜索，搜索到之后同步；
     * 否则直接同步
     *
     * @param mHandler
     */
    public void startHeartSyncData(List<ElmetraHealthConfig> btDevices, final Handler mHandler) {
        Logger.info(TAG, "startHeartSyncData(2): configs=" + btDevices);
        // An existing bindList is cleared in place rather than replaced. If a startBleSyncData
        // caller's list became bindList, that caller's list is emptied too.
        if (bindList == null) {
            bindList = new ArrayList<>();
        } else {
            bindList.clear();
        }
        if (btDevices != null && btDevices.size() > 0) {
            for (ElmetraHealthConfig config : btDevices) {
                Log.i(TAG, "find heart device:" + config.mDeviceType);
                // Each config becomes a device through createDeviceByConfig. Whether the search
                // path runs depends on the address field of these built devices.
                ElmetraHealthDevice elmetraHealthDevice = AccessoryUtils.createDeviceByConfig(config);
                bindList.add(elmetraHealthDevice);
            }
        }
        // Unlike startBleSyncData, bindFoundList keeps the addressed devices checkIsNeedSearch put
        // there. The onSearch below only compares counts, so new entries come from the permanent
        // callback, which adds each scanned device contained in bindList.
        if (checkIsNeedSearch()) {
            stopSearch();
            mAccessoryCreateHandler = null;
            mAccessoryCreateHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == CREATE_ACCESSORY_ENGINE) {
                        syncDataFromBoundList(mHandler);
                    }
                }
            };
            curSearchCallBack = (new OnDeviceSearchCallback() {
                @Override
                public boolean onSearch(ElmetraHealthDevice elmetraHealthDevice, byte[] body) {
                    // Example: 3 heart devices, 1 with an address, so bindFoundList starts at size
                    // 1. Each scan result equal to a bound device raises the count. At 3 == 3 the
                    // timeout path posts a single request to sync all of them.
                    if (bindList != null && bindFoundList != null && bindList.size() == bindFoundList.size()) {
                        onSearchTimeOut();
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onSearchTimeOut() {
                    // With at least one device found, sync of the whole bindFoundList is posted to
                    // the create handler. With none, 34 is sent to mHandler, which has no null
                    // check here and so must be non-null.
                    if (bindFoundList == null || bindFoundList.size() == 0) {
                        Log.e(TAG, "not find any heart devices");
                        mHandler.sendEmptyMessage(34);
                    } else {
                        mAccessoryCreateHandler.sendEmptyMessage(CREATE_ACCESSORY_ENGINE);
                    }
                    return true;
                }
            });
            mSearchEngine.startSearch();
        } else {
            // All devices already have addresses, so sync starts at once on the calling thread.
            syncDataFromBoundList(mHandler);
        }

    }

    /**
     * Reuses or creates the engine for one device, registers the caller's handler, then starts
     * sync on it. Unlike syncDataFromBoundList, it attaches no sync-result listener to new
     * engines.
     */
    private void checkBeforeSync(Handler mHandler, ElmetraHealthDevice elmetraHealthDevice) {
        Logger.info(TAG, "checkBeforeSync(): device=" + elmetraHealthDevice);
        AccessoryControlInterface mSyncEngine;
        if (mDeviceSyncEngines.containsKey(elmetraHealthDevice)) {
            mSyncEngine = mDeviceSyncEngines.get(elmetraHealthDevice);
        } else {
            mSyncEngine = BluetoothDeviceConnectFactory.getManagerByDeviceType(mContext, elmetraHealthDevice);
            mDeviceSyncEngines.put(elmetraHealthDevice, mSyncEngine);
        }
        mSyncEngine.registerHandler(mHandler);
        mSyncEngine.startSyncData(elmetraHealthDevice);
    }

    /**
     * 把绑定列表中有地址的设备放入 bindFoundList，存在没有地址的设备时返回 true（需要搜索）
     */
    private boolean checkIsNeedSearch() {
        boolean isNeedSearch = false;
        // bindFoundList is cleared only when bindList has entries. With a null or empty bindList,
        // the old entries stay and false is returned.
        if (bindList != null && bindList.size() != 0) {
            bindFoundList.clear();
            for (ElmetraHealthDevice each : bindList) {
                if (TextUtils.isEmpty(each.address)) {
                    isNeedSearch = true;
                    continue;
                }
                bindFoundList.add(each);
            }
        }
        return isNeedSearch;
    }


    /**
     * @return void
     * describe  停止同步数据
     */
    public void stopSyncData(ElmetraHealthDevice elmetraHealthDevice) {
        // Stops any running search, then stops sync on the device's engine. The engine and its
        // handlers stay in the map for reuse.
        stopSearch();
        AccessoryControlInterface mSyncEngine = null;
        if (mDeviceSyncEngines != null && mDeviceSyncEngines.size() > 0) {
            if (mDeviceSyncEngines.containsKey(elmetraHealthDevice)) {
                mSyncEngine = mDeviceSyncEngines.get(elmetraHealthDevice);
                mSyncEngine.stopSyncData();
            }
        }
    }

    /**
     * @return void
     * describe  停止除指定设备外所有的同步的操作
     */
    public void stopAll(ElmetraHealthDevice... nExceptedDevice) {
        Logger.debug(TAG, "stopAll but except " + Arrays.toString(nExceptedDevice));
        stopSearch();
        AccessoryControlInterface mSyncEngine;
        if (mAudioEngine != null) {
            mAudioEngine.clearAllHandler();//注意：同时对全部回调失效
            mAudioEngine.stop();
            mAudioEngine = null;
        }
        if (mDeviceSyncEngines != null && mDeviceSyncEngines.size() > 0) {
            // An empty varargs array leaves exceptedDeviceList null, so every engine is stopped.
            // Exceptions are matched with indexOf, which uses ElmetraHealthDevice.equals.
            List<ElmetraHealthDevice> exceptedDeviceList = null;
            if (nExceptedDevice != null && nExceptedDevice.length > 0) {
                exceptedDeviceList = Arrays.asList(nExceptedDevice);
            }
            // Removing entries from a ConcurrentHashMap while iterating its keySet is allowed; the
            // iterator is weakly consistent and does not throw ConcurrentModificationException.
            for (ElmetraHealthDevice each : mDeviceSyncEngines.keySet()) {
                if (exceptedDeviceList != null && exceptedDeviceList.indexOf(each) != -1) {
                    Logger.debug(TAG, "stopAll(): find need except device: " + each);
                    continue;
                }
                // Sync is stopped, the engine is stopped, its handlers are cleared and then the
                // entry is removed. A later call for this device therefore builds a fresh engine
                // from the factory.
                mSyncEngine = mDeviceSyncEngines.get(each);
                mSyncEngine.stopSyncData();
                mSyncEngine.stop();
                mSyncEngine.clearAllHandler();
                mDeviceSyncEngines.remove(each);
            }
        }
    }

    /**
     * Stops sync and clears handlers on every engine but keeps the engines in the map, unlike
     * stopAll, which also stops and removes them. The audio engine is discarded in both.
     */
    public void stopAllSyncData() {
        stopSearch();
        if (mAudioEngine != null) {
            mAudioEngine.clearAllHandler();//注意：同时对全部回调失效
            mAudioEngine.stop();
            mAudioEngine = null;
        }
        if (mDeviceSyncEngines != null && mDeviceSyncEngines.size() > 0) {
            for (ElmetraHealthDevice each : mDeviceSyncEngines.keySet()) {
                AccessoryControlInterface mSyncEngine = mDeviceSyncEngines.get(each);
                if (mSyncEngine != null) {
                    mSyncEngine.stopSyncData();
                    mSyncEngine.clearAllHandler();
                }
            }
        }
    }

    /**
     * 停止 搜索 连接
     *
     * @param mHandler
     */
    public void stopSearchAndBind(Handler mHandler) {
        // Only the first engine whose handlers include mHandler is unregistered, stopped and
        // removed from the map. Any other engine holding the same handler keeps it.
        stopSearch();

        ElmetraHealthDevice device = null;
        AccessoryControlInterface mConnectEngine = null;
        if (mDeviceSyncEngines != null && mDeviceSyncEngines.size() > 0) {
            for (ElmetraHealthDevice each : mDeviceSyncEngines.keySet()) {
                AccessoryControlInterface deviceConnectEngine = mDeviceSyncEngines.get(each);
                if (deviceConnectEngine.isContain(mHandler)) {
                    mConnectEngine = deviceConnectEngine;
                    device = each;
                    break;
                }
            }
        }
        Logger.info(TAG, "stopSearchAndBind(): " + (mConnectEngine != null ? "exist engine, stop it directly" : "no engine, do nothing"));
        if (mConnectEngine != null) {
            mConnectEngine.unRegisterHandler(mHandler);
            mConnectEngine.stop();
            mDeviceSyncEngines.remove(device);
        }
        // The audio engine is stopped, cleared and dropped whether or not a device engine matched.
        if (mAudioEngine != null) {
            mAudioEngine.stop();
            mAudioEngine.clearAllHandler();//注意：同时对全部回调失效
            mAudioEngine = null;
        }
    }

    /**
     * 停止搜索，并停止包含该handler的连接
     *
     * @param mHandler
     */
    public void stopConnect(Handler mHandler) {
        // Unlike stopSearchAndBind, the matching engine is stopped but stays in the map with its
        // handlers still registered. The audio engine is stopped and dropped without clearing its
        // handlers.
        stopSearch();
        AccessoryControlInterface mConnectEngine = null;
        if (mDeviceSyncEngines != null && mDeviceSyncEngines.size() > 0) {
            for (ElmetraHealthDevice each : mDeviceSyncEngines.keySet()) {
                AccessoryControlInterface deviceConnectEngine = mDeviceSyncEngines.get(each);
                if (deviceConnectEngine.isContain(mHandler)) {
                    Log.i(TAG, "find need stop engine");
                    mConnectEngine = deviceConnectEngine;
                    break;
                }
            }
        }
        if (mConnectEngine != null) {
            mConnectEngine.stop();
        } else {
            Logger.warn(TAG, "stopConnect(): do nothing because not found engine including this handler");
        }
        if (mAudioEngine != null) {
            mAudioEngine.stop();
            mAudioEngine = null;
        }
    }

    public void stop(ElmetraHealthDevice elmetraHealthDevice) {
        stopSearch();
        AccessoryControlInterface mConnectEngine = null;
        if (mDeviceSyncEngines != null && mDeviceSyncEngines.size() > 0) {
            // The null test must come before containsKey, because ConcurrentHashMap throws
            // NullPointerException for a null key.
            if (elmetraHealthDevice != null && mDeviceSyncEngines.containsKey(elmetraHealthDevice)) {
                mConnectEngine = mDeviceSyncEngines.get(elmetraHealthDevice);
                mConnectEngine.clearAllHandler();
                mConnectEngine.stop();
                mDeviceSyncEngines.remove(elmetraHealthDevice);
                Logger.debug(TAG, "stop(): remove engine " + elmetraHealthDevice);
            }
        }
    }

    /**
     * Looks up an engine with an address-only key. A match stops the engine and clears its
     * handlers but keeps it in the map. The audio engine is stopped only when no device engine
     * matches, and nothing happens when the map is empty. Unlike the other stop methods, this one
     * does not stop the search.
     */
    public void stop(String identityAddress) {
        if (mDeviceSyncEngines != null && mDeviceSyncEngines.size() > 0) {
            if (mDeviceSyncEngines.containsKey(new ElmetraHealthDevice(null, identityAddress))) {
                AccessoryControlInterface mCurrentDeviceConnectEngine = mDeviceSyncEngines.get(new ElmetraHealthDevice(null, identityAddress));
                mCurrentDeviceConnectEngine.stop();
                mCurrentDeviceConnectEngine.clearAllHandler();
            } else {
                if (mAudioEngine != null) {
                    mAudioEngine.clearAllHandler();
                    mAudioEngine.stop();
                    mAudioEngine = null;
                }
            }
        }
    }

    public void stopSearch() {
        // The null test covers devices without BLE support, where the constructor never creates
        // mSearchEngine.
        if (mSearchEngine != null && mSearchEngine.isSearching()) {
            mSearchEngine.stopSearch();
        }
    }

    /**
     * Reports scanned devices that are not already bound: each one is sent to mHandler as message
     * 33 with the device in obj, and the timeout sends 34. Both callbacks return false, unlike the
     * flows that return true once they have what they need.
     */
    public void startSearch(Handler mHandler) {
        Logger.info(TAG, "startSearch(2): ");
        // Reloads bindList from storage. checkIsNeedSearch is called only to refill bindFoundList,
        // and its return value is ignored.
        bindList = AccessoryUtils.getBindDevice();
        checkIsNeedSearch();
        // Calls getDefaultAdapter() without a null test, so it needs Bluetooth hardware. With
        // Bluetooth off, the method returns and mHandler gets no message.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            return;
        }
        curSearchCallBack = (new OnDeviceSearchCallback() {
            @Override
            public boolean onSearch(ElmetraHealthDevice elmetraHealthDevice, byte[] body) {
                Logger.info(TAG, "find device:" + elmetraHealthDevice.device_type_name);
                // A scan result equal to a bound entry is only logged; everything else is offered
                // to the caller.
                if (bindList != null && bindList.contains(elmetraHealthDevice)) {
                    Logger.info(TAG, "device has bind");
                } else {
                    Logger.info(TAG, "send msg back");
                    try {
                        if (mHandler == null) {
                            return false;
                        }
                        Message msg = mHandler.obtainMessage();
                        msg.what = 33;
                        msg.obj = elmetraHealthDevice;
                        mHandler.sendMessage(msg);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return false;
            }

            @Override
            public boolean onSearchTimeOut() {
                // Every timeout sends 34 to mHandler, even after devices were reported.
                mHandler.sendEmptyMessage(34);
                return false;
            }
        });
        mSearchEngine.startSearch();
    }

    /**
     * 该设备id是否已有绑定配置
     */
    private boolean checkIfHasBond(String deviceID) {
        // A null or empty id counts as unbound, without a storage lookup.
        if (TextUtils.isEmpty(deviceID)) {
            return false;
        }

        return AccessoryUtils.getConfigByID(deviceID) != null;
    }

    /**
     * 搜索并绑定设备
     *
     * @param mHandler
     * @param product_id
     * @param func_type
     */
    public void searchAndBindDevice(final String device_type, final String product_id, final int func_type, final Handler mHandler) {
        Logger.info(TAG, "searchAndBindDevice(): device_type=" + device_type
                + ", product_id=" + product_id
                + ", func_type=" + func_type);

        // Candidates collected by the search callback. The create handler later sorts them and
        // binds the first.
        final List<ElmetraHealthDevice> searchDeviceList = new ArrayList<>();
        bindList = AccessoryUtils.getBindDevice();

        checkIsNeedSearch();

        // Non-BLE device types return here without any Handler message. The two checks after it
        // send 253 when BLE isn't supported and 34 when Bluetooth is off.
        if (!AccessoryManager.isBLEDevice(device_type)) {
            return;
        }

        if (!AccessoryManager.isSupportBLEDevice(mContext)) {
            mHandler.sendEmptyMessage(253);
            return;
        }
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            mHandler.sendEmptyMessage(34);
            return;
        }
        // Called directly on mSearchEngine, which exists here because BLE support was checked just
        // above.
        mSearchEngine.stopSearch();

        mAccessoryCreateHandler = new Handler() {
            @Override
            @RequiresApi(api = 18)
            public void handleMessage(Message msg) {
                // 0xF0F0F0 is this flow's own message code. It can arrive more than once, after a
                // match and again from the timeout, and each delivery repeats the sort-and-pick on
                // the list as it stands then.
                if (msg.what == 0xF0F0F0) {
                    if (searchDeviceList.size() == 0) {
                        mHandler.sendEmptyMessage(34);
                    } else {
                        AccessoryControlInterface mSyncEngine;
                        // Candidates are ordered by ElmetraHealthDevice's own ordering and the
                        // first is used.
                        Collections.sort(searchDeviceList);
                        final ElmetraHealthDevice elmetraHealthDevice = searchDeviceList.get(0);
                        // function_type is set on the chosen device before the device is used as a
                        // map key and passed to the engine.
                        elmetraHealthDevice.function_type = func_type;
                        if (mDeviceSyncEngines.containsKey(elmetraHealthDevice)) {
                            mSyncEngine = mDeviceSyncEngines.get(elmetraHealthDevice);
                        } else {
                            mSyncEngine = BluetoothDeviceConnectFactory.getManagerByDeviceType(mContext, elmetraHealthDevice);
                            // Only a newly created engine gets this listener. On bind success it
                            // adds the device to bindList and to bindFoundList, each only if it is
                            // missing, so later sync calls and the permanent search callback treat
                            // the device as bound.
                            mSyncEngine.setOnBindSuccessListener(new BaseDeviceConnector.OnBindDeviceInterface() {
                                @Override
                                public void onBindDeviceSucess() {
                                    Log.i("accessory", " onBindDeviceSuccess");
                                    if (bindList == null) {
                                        bindList = new ArrayList<>();
                                    }
                                    if (!bindList.contains(elmetraHealthDevice)) {
                                        bindList.add(elmetraHealthDevice);
                                    }
                                    if (!bindFoundList.contains(elmetraHealthDevice)) {
                                        bindFoundList.add(elmetraHealthDevice);
                                    }
                                }
                            });
                            mDeviceSyncEngines.put(elmetraHealthDevice, mSyncEngine);
                        }

                        Logger.debug(TAG, "searchAndBindDevice() # handleMessage(): ready to conn, elmetraHealthDevice=" + elmetraHealthDevice);
                        mSyncEngine.registerHandler(mHandler);

                        // A device whose id already has a stored config is not bound again: a
                        // toast is shown and 69 is sent. The engine still stays in the map with
                        // mHandler registered.
                        boolean hasBond = checkIfHasBond(elmetraHealthDevice.id);
                        if (!hasBond) {
                            mSyncEngine.startBindDevice(elmetraHealthDevice);
                        } else {
                            ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.watch_have_bind);
                            mHandler.sendEmptyMessage(69);
                        }
                    }
                }
            }
        };

        curSearchCallBack = (new OnDeviceSearchCallback() {
            @Override
            public boolean onSearch(ElmetraHealthDevice elmetraHealthDevice, byte[] body) {
                // With a product_id given, the first scan result whose id or address equals it is
                // collected, the pick is posted and true is returned.
                if (!TextUtils.isEmpty(product_id)) {
                    if (product_id.equals(elmetraHealthDevice.id) || product_id.equals(elmetraHealthDevice.address)) {
                        Logger.debug(TAG, "searchAndBindDevice() # onSeartch(): has found: " + elmetraHealthDevice);
                        searchDeviceList.add(elmetraHealthDevice);
                        mAccessoryCreateHandler.sendEmptyMessage(0xF0F0F0);
                        return true;
                    }
                } else {
                    // For COD_BRA, every result with that exact type name is collected and false
                    // is always returned, so the choice is made at timeout from everything seen.
                    if (device_type.equals("COD_BRA")) {
                        if (elmetraHealthDevice.device_type_name.equals(device_type)) {
                            searchDeviceList.add(elmetraHealthDevice);
                        }
                        return false;
                    }
                    // Any other result is skipped when it is already bound. It is also skipped
                    // when device_type is not heart_rate_sensor, does not contain weight, Genie or
                    // GENIE, and the device's type name does not start with device_type.
                    if ((bindList != null && bindList.contains(elmetraHealthDevice)) ||
                            !(device_type.equals("heart_rate_sensor") || device_type.contains("weight") || device_type.contains("Genie") || device_type.contains("GENIE")||
                       elmetraHealthDevice.device_type_name.startsWith(device_type))) {
                        return false;
                    }
                    searchDeviceList.add(elmetraHealthDevice);

                    // && binds tighter than ||. Example: a first match at rssi -20 meets -20 > -25
                    // with size 1, so it is picked at once. A first match at -30 keeps searching.
                    // A second match at -33 meets -33 > -35 with size 2 and is picked. A third
                    // match stops the search whatever its strength.
                    if (elmetraHealthDevice.rssi > -25 && searchDeviceList.size() >= 1 || elmetraHealthDevice.rssi > -35 && searchDeviceList.size() >= 2
                            || searchDeviceList.size() >= 3) {
                        Log.d(TAG, "find and stop search");
                        mAccessoryCreateHandler.sendEmptyMessage(0xF0F0F0);
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean onSearchTimeOut() {

                // Any pick still queued is removed and exactly one is re-sent, so the timeout
                // triggers one more pick from the full list. With nothing collected, 34 is sent
                // instead.
                mAccessoryCreateHandler.removeMessages(0xF0F0F0);
                if (searchDeviceList.size() > 0) {
                    if (searchDeviceList.size() > 1) {
                        Logger.warn(TAG, "searchAndBindDevice() # onSeartchTimeOut(): found more than 1 device: " + searchDeviceList);
                    } else {
                        Logger.debug(TAG, "searchAndBindDevice() # onSeartchTimeOut(): found device: " + searchDeviceList);
                    }
                    mAccessoryCreateHandler.sendEmptyMessage(0xF0F0F0);
                } else {
                    Logger.warn(TAG, "searchAndBindDevice() # onSeartchTimeOut(): no device found");

                    mHandler.sendEmptyMessage(34);
                }
                return false;
            }
        });
        mSearchEngine.startSearch();

    }

    /**
     * 对配置对应的设备执行操作，没有连接引擎时先搜索设备
     *
     * @param compareCard
     */
    public void doActionWithDevice(final int action, final ElmetraHealthConfig compareCard, final Handler mHandler) {
        Logger.info(TAG, "doActionWithDevice(3): action=" + action + ", config=" + compareCard);
        // compareCard must not be null: its fields are read right after this conversion.
        final ElmetraHealthDevice elmetraHealthDevice = AccessoryUtils.createDeviceByConfig(compareCard);
        // Configs with isBle false are ignored completely. For BLE, an engine keyed by product id
        // and identity address is reused and the action runs at once; otherwise a new engine is
        // made and a search must find the device first.
        if (compareCard.isBle) {

            if (mDeviceSyncEngines.containsKey(new ElmetraHealthDevice(compareCard.product_id, compareCard.identity_address))) {
                //已有连接引擎，直接执行命令
                Logger.debug(TAG, "doActionWithDevice(3): exist connector, to exec action directly");
                connectDeviceWithAction(action, elmetraHealthDevice, compareCard, mDeviceSyncEngines.get(new ElmetraHealthDevice(compareCard.product_id, compareCard.identity_address)), mHandler);
            } else {//没有连接引擎，先搜索设备
                Logger.debug(TAG, "doActionWithDevice(3): no exist connector, search device firstly");
                final AccessoryControlInterface syncEngine = BluetoothDeviceConnectFactory.getManagerByDeviceType(mContext, elmetraHealthDevice);
                // The new engine is stored before the search only when the device already has an
                // address. Otherwise it is stored once the search fills the address in.
                if (!TextUtils.isEmpty(elmetraHealthDevice.address)) {
                    mDeviceSyncEngines.put(elmetraHealthDevice, syncEngine);
                }
                // With Bluetooth off, the method ends without a search and without any Handler
                // message.
                if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    curSearchCallBack = new OnDeviceSearchCallback() {
                        @Override
                        public boolean onSearch(ElmetraHealthDevice searched, byte[] body) {
                            // Matches by address, or by id when the scan reports a non-empty id.
                            // searched.address is dereferenced without a check, so scan results
                            // must carry an address.
                            if (searched.address.equals(elmetraHealthDevice.address) || (!TextUtils.isEmpty(searched.id) && searched.id.equals(elmetraHealthDevice.id))) {
                                // Only when the config had no identity address: the scanned
                                // address is copied into the device and the config, the engine is
                                // stored under the now complete key, and the config is saved by
                                // id.
                                if (TextUtils.isEmpty(compareCard.identity_address)) {
                                    elmetraHealthDevice.address = searched.address;
                                    mDeviceSyncEngines.put(elmetraHealthDevice, syncEngine);
                                    compareCard.identity_address = elmetraHealthDevice.address;
                                    AccessoryUtils.updateAccessoryConfigById(compareCard);
                                }
                                // The scanned iscanFriend flag is written back to the stored
                                // config only when it differs from the saved value.
                                if (compareCard.isCanFriends != searched.iscanFriend) {
                                    compareCard.isCanFriends = searched.iscanFriend;
                                    AccessoryUtils.updateAccessoryConfig(compareCard);
                                }
                                Logger.debug(TAG, "doActionWithDevice(3): searched device, to exec action");
                                connectDeviceWithAction(action, elmetraHealthDevice, compareCard, syncEngine, mHandler);
                                return true;
                            }
                            return false;
                        }

                        @Override
                        public boolean onSearchTimeOut() {
                            Logger.debug(TAG, "doActionWithDevice(3): timeout, no device found");
                            mHandler.sendEmptyMessage(34);
                            return true;
                        }
                    };
                    mSearchEngine.startSearch();
                }
            }
        }
    }

    /**
     * Registers the handler, then maps the numeric action codes used by doActionWithDevice to
     * engine calls. Optional capabilities are checked with instanceof and skipped without a
     * message when missing. Any code not listed, including the -1 from connect(), falls through to
     * justDoConnect with the device.
     */
    private void connectDeviceWithAction(int action, ElmetraHealthDevice elmetraHealthDevice, ElmetraHealthConfig compareCard, AccessoryControlInterface mSyncEngine, Handler handler) {
        mSyncEngine.registerHandler(handler);
        switch (action) {
            case 101:
                Logger.info(TAG, "connectDeviceWithAction-->upgrade start");
                mSyncEngine.startUpGrade(elmetraHealthDevice, compareCard.bootFilePath);
                break;
            case 2:
                Logger.info(TAG, "connectDeviceWithAction--> start sync");
                mSyncEngine.startSyncData(elmetraHealthDevice);
                break;
            case 14:
                Logger.info(TAG, "connectDeviceWithAction--> read step");
                if (mSyncEngine instanceof IShoeGen2Available) {
                    ((IShoeGen2Available) mSyncEngine).getMinRunState(elmetraHealthDevice);
                }
                break;
            case 8:
                mSyncEngine.getDeviceInfo(elmetraHealthDevice);
                break;
            case 12:
                Logger.info(TAG, "connectDeviceWithAction--> start sport");
                if (mSyncEngine instanceof ISportAvailable) {
                    ((ISportAvailable) mSyncEngine).startSport(null);
                }
                break;
            case 13:
                Logger.info(TAG, "connectDeviceWithAction(5): [ACTION_CONTROLLER_STOP], stop sport");
                if (mSyncEngine instanceof ISportAvailable) {
                    ((ISportAvailable) mSyncEngine).stopSport(null);
                }
                break;
            default:
                mSyncEngine.justDoConnect(elmetraHealthDevice);
        }
    }

    /**
     * True when any engine has mHandler registered, whatever its connection state.
     */
    private boolean isConnectStart(Handler mHandler) {
        if (mDeviceSyncEngines != null && mDeviceSyncEngines.size() > 0) {
            for (ElmetraHealthDevice each : mDeviceSyncEngines.keySet()) {
                AccessoryControlInterface accessoryControlInterface = mDeviceSyncEngines.get(each);
                if (accessoryControlInterface.isContain(mHandler))
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns false when BLE isn't supported and no search engine exists. Otherwise it is true
     * while a search runs or while any engine holds the handler.
     */
    public boolean isStart(Handler mHandler) {
        if (mSearchEngine == null) {
            return false;
        }
        return mSearchEngine.isSearching() || isConnectStart(mHandler);
    }

    public boolean isCurrentSearch() {
        if (mSearchEngine != null && mSearchEngine.isSearching()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param
     * @return boolean
     * describe  是否正在连接
     */
    public boolean isConning(String product_id) {
        // Delegates with a key that has no address, so an engine is found only if
        // ElmetraHealthDevice equality matches on the product id alone.
        return isConning(new ElmetraHealthDevice(product_id, null));
    }

    public boolean isSyncing(ElmetraHealthDevice device) {
        AccessoryControlInterface mSyncEngine = null;
        if (mDeviceSyncEngines.containsKey(device)) {
            mSyncEngine = mDeviceSyncEngines.get(device);
        }
        // False when no engine exists or when the engine lacks ISyncAvailable; otherwise the
        // engine's own isSyncing().
        return mSyncEngine != null && mSyncEngine instanceof ISyncAvailable && ((ISyncAvailable) mSyncEngine).isSyncing();
    }

    public boolean isConning(ElmetraHealthDevice device) {
        AccessoryControlInterface mSyncEngine = null;
        if (mDeviceSyncEngines.containsKey(device)) {
            mSyncEngine = mDeviceSyncEngines.get(device);
        }
        return mSyncEngine != null && mSyncEngine.isConning();
    }

    public boolean isConnected(String product_id) {
        // Both containsKey and get build fresh product-id-only keys. The result is logged before
        // it is returned.
        boolean isConnected = mDeviceSyncEngines.containsKey(new ElmetraHealthDevice(product_id, null)) && mDeviceSyncEngines.get(new ElmetraHealthDevice(product_id, null)).isConnect();
        Logger.debug(TAG, "isConnected?" + isConnected + ", productId=" + product_id);
        return isConnected;
    }

    /**
     * An empty address returns false before any lookup. Otherwise the method tries an address-only
     * key first. Failing that, it loads the stored config for the address and retries with its
     * product id plus the address, returning false when there is no config or no engine.
     */
    public boolean isConnect(String identityAddress) {
        if (TextUtils.isEmpty(identityAddress)) {
            return false;
        }
        Logger.info(TAG, " 判定 是否链接了某个设备  " + mDeviceSyncEngines.size());
        if (mDeviceSyncEngines.containsKey(new ElmetraHealthDevice(null, identityAddress))) {
            return mDeviceSyncEngines.get(new ElmetraHealthDevice(null, identityAddress)).isConnect();
        } else {

            ElmetraHealthConfig config = AccessoryUtils.getConfigByAddr(identityAddress);
            if (config != null && !TextUtils.isEmpty(config.product_id) && mDeviceSyncEngines.get(new ElmetraHealthDevice(config.product_id, identityAddress)) != null)
                return mDeviceSyncEngines.get(new ElmetraHealthDevice(config.product_id, identityAddress)).isConnect();
            else
                return false;
        }

    }

    public boolean isConnect(ElmetraHealthDevice elmetraHealthDevice) {
        if (mDeviceSyncEngines.containsKey(elmetraHealthDevice)) {
            return mDeviceSyncEngines.get(elmetraHealthDevice).isConnect();
        }
        return false;
    }


    /**
     * Stops the engine but keeps it and its handlers in the map, so a later doConnOrSync or
     * doBleAction reuses the same engine.
     */
    public void justDisconnect(ElmetraHealthDevice elmetraHealthDevice) {
        stopSearch();
        if (mDeviceSyncEngines != null && mDeviceSyncEngines.size() > 0) {
            if (mDeviceSyncEngines.containsKey(elmetraHealthDevice)) {
                mDeviceSyncEngines.get(elmetraHealthDevice).stop();
                Logger.debug(TAG, "justDisconnect(): disconnect engine " + elmetraHealthDevice);
            }
        }
    }

    /**
     * 连接相应的设备；不只是连接且设备支持同步时，直接同步
     *
     * @param justForcedConnect 只是连接
     * @param handler
     * @param compareCard
     */
    public void doConnOrSync(boolean justForcedConnect, Handler handler, ElmetraHealthDevice compareCard) {
        // The engine is created and the handler registered even when Bluetooth is off; only after
        // that does a BLE device return early.
        AccessoryControlInterface mSyncEngine;
        if (mDeviceSyncEngines.containsKey(compareCard)) {
            mSyncEngine = mDeviceSyncEngines.get(compareCard);
        } else {
            mSyncEngine = BluetoothDeviceConnectFactory.getManagerByDeviceType(mContext, compareCard);
            mDeviceSyncEngines.put(compareCard, mSyncEngine);
        }
        mSyncEngine.registerHandler(handler);
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled() && compareCard.isBle) {
            Logger.debug(TAG, "doConnOrSync(): bt is off, just return");
            return;
        }
        // Example: with justForcedConnect false and an ISyncAvailable engine, sync starts at once.
        // With true, the same engine only connects, skipping the call when it is already connected
        // and doing nothing while isSyncing() is true. An engine without sync support always takes
        // the connect branch.
        if (justForcedConnect || !(mSyncEngine instanceof ISyncAvailable)) {
            if (mSyncEngine instanceof ISyncAvailable && ((ISyncAvailable) mSyncEngine).isSyncing()) {
                return;
            } else if (!mSyncEngine.isConnect())
                mSyncEngine.justDoConnect(compareCard);

        } else {
            mSyncEngine.startSyncData(compareCard);
        }
    }

    public void getDeviceInfo(Handler handler) {

        // Works only on bindFoundList as the latest sync, search or bind call left it. When the
        // list is empty, only this log line runs.
        Logger.info(TAG, "getDeviceInfo(): " + ((bindFoundList == null || bindFoundList.isEmpty()) ? "but no device, do nothing" : ("bindFoundList.size()=" + bindFoundList.size())));

        AccessoryControlInterface mSyncEngine;

        for (final ElmetraHealthDevice each : bindFoundList) {
            if (mDeviceSyncEngines.containsKey(each)) {
                mSyncEngine = mDeviceSyncEngines.get(each);
            } else {
                mSyncEngine = BluetoothDeviceConnectFactory.getManagerByDeviceType(mContext, each);
                mDeviceSyncEngines.put(each, mSyncEngine);
                mSyncEngine.setOnSyncDeviceResult(new BaseDeviceConnector.OnSyncDeviceResult() {
                    @Override
                    public void onSyncDeviceResult(String product_id, boolean isSucessSync) {
                        Logger.debug(TAG, "getDeviceInfo(): onSyncDeviceResult, sync over");
                    }
                });
            }
            mSyncEngine.registerHandler(handler);
            mSyncEngine.getDeviceInfo(each);
        }

    }

    /**
     * 去配对某个设备
     */
    public void bindDevice(final ElmetraHealthDevice compareCard, Handler mHandler) {
        // A reused engine keeps whatever bind listener it got when it was created. A new engine's
        // listener appends compareCard to bindList and bindFoundList without checking for an entry
        // already present.
        AccessoryControlInterface engine = null;
        if (mDeviceSyncEngines.containsKey(compareCard)) {
            engine = mDeviceSyncEngines.get(compareCard);
        } else {
            engine = BluetoothDeviceConnectFactory.getManagerByDeviceType(mContext, compareCard);
            engine.setOnBindSuccessListener(new BaseDeviceConnector.OnBindDeviceInterface() {
                @Override
                public void onBindDeviceSucess() {
                    if (bindList == null) {
                        bindList = new ArrayList<>();
                    }
                    bindList.add(compareCard);
                    bindFoundList.add(compareCard);
                }
            });
            mDeviceSyncEngines.put(compareCard, engine);
        }
        engine.registerHandler(mHandler);
        engine.startBindDevice(compareCard);
    }

    public void unBindDevice(ElmetraHealthDevice compareCard) {
    }


    /**
     * 按地址解绑设备
     *
     * @param addr
     */
    public void unBindDevice(String addr) {
        // Reloads bindList from storage, replacing the list in memory. The first entry whose
        // non-null address equals addr exactly, by case-sensitive String.equals, is passed to the
        // device overload.
        bindList = AccessoryUtils.getBindDevice();
        if (bindList == null || bindList.size() == 0) {
            Log.e(TAG, "unbind err not find any bind device");
            return;
        }
        ElmetraHealthDevice bindDevice = null;
        for (ElmetraHealthDevice each : bindList) {
            if (each.address != null && each.address.equals(addr)) {
                bindDevice = each;
                break;
            }
        }
        if (bindDevice != null) {
            unBindDevice(bindDevice);
        }
    }

    /**
     * An empty product id throws IllegalArgumentException. Ids starting with "175" also need
     * ClassicBTUtil.isBluetoothConnected to be true; otherwise only an error is logged and no
     * Handler message is sent. All other ids become an id-only key for the device overload.
     */
    public void doBleAction(final int action, Object param, @NonNull String product_id, Handler mHandler) {
        if (TextUtils.isEmpty(product_id)) {
            throw new IllegalArgumentException("productId must not be empty");
        }
        if (product_id.startsWith("175") && !ClassicBTUtil.isBluetoothConnected(mContext)) {
            Logger.error(TAG, " 蓝牙没有链接中～～～指令执行失败");
        } else {
            ElmetraHealthDevice dummyDevice = new ElmetraHealthDevice(product_id, null);
            doBleAction(action, param, dummyDevice, mHandler);
        }
    }

    /**
     * 对设备执行蓝牙命令
     *
     * @param action
     * @param param
     * @param mHandler
     */
    public void doBleAction(final int action, Object param, ElmetraHealthDevice usedDevice, Handler mHandler) {
        Logger.info(TAG, "doBleAction(): action=" + action + ", obj=" + param + ", device=" + usedDevice);
        // With Bluetooth off, 34 is sent if mHandler is set, and the method returns before any
        // engine lookup. This test runs before the null-device test, so a null device still causes
        // the message.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(34);
            }
            return;
        }
        if (usedDevice == null) return;
        AccessoryControlInterface mSyncEngine;
        ElmetraHealthDevice desinedDevice = null;
        // An engine stored under usedDevice is reused, and usedDevice becomes the target.
        // Otherwise the full device is loaded by id from storage, and the new engine is stored
        // under that loaded device rather than under usedDevice. When nothing is stored for the
        // id, the action is dropped with only a log line.
        if (mDeviceSyncEngines.containsKey(usedDevice)) {
            mSyncEngine = mDeviceSyncEngines.get(usedDevice);
            desinedDevice = usedDevice;
        } else {
            desinedDevice = AccessoryUtils.getDeviceByID(usedDevice.id);
            if (desinedDevice == null) {
                Logger.error(TAG, "  执行蓝牙命令  根据id 取到的device是null到");
                return;
            }
            mSyncEngine = BluetoothDeviceConnectFactory.getManagerByDeviceType(mContext, desinedDevice);
            mDeviceSyncEngines.put(desinedDevice, mSyncEngine);
        }
        if (mHandler != null) mSyncEngine.registerHandler(mHandler);
        // Capability interfaces decide whether each action runs. For some actions a missing
        // capability sends 21 to mHandler; for the others it is skipped without a message.
        switch (action) {
            case AccessoryConst.ACTION_UPGRADE:
                if (mSyncEngine instanceof IUpGradeAvailable) {
                    ((IUpGradeAvailable) mSyncEngine).startOTA((Message) param);
                }
                break;
            case AccessoryConst.ACTION_UPGRADE_CANCEL:
                if (mSyncEngine instanceof IUpGradeAvailable) {//取消
                    mSyncEngine.stopUpGrade();
                }
                break;
            case AccessoryConst.ACTION_CONNECT:
                // The engine receives null rather than desinedDevice here, as startSyncData does
                // in ACTION_SYNC_DATA.
                mSyncEngine.justDoConnect(null);
                break;
            case AccessoryConst.ACTION_SYNC_DATA:
                if (mSyncEngine instanceof ISyncAvailable) {
                    mSyncEngine.startSyncData(null);
                } else {
                    if (mHandler != null) mHandler.sendEmptyMessage(21);
                }
                break;
            case AccessoryConst.ACTION_CONTROLLER_START://启动运动
                if (mSyncEngine instanceof ISportAvailable) {
                    // param must be null or a Message. Any other type throws
                    // IllegalArgumentException before the engine is called, and
                    // ACTION_CONTROLLER_STOP applies the same rule.
                    if (param != null && !(param instanceof Message)) {
                        throw new IllegalArgumentException("doBleAction's obj must be null or Message");
                    }
                    ((ISportAvailable) mSyncEngine).startSport((Message) param);
                } else {
                    if (mHandler != null) mHandler.sendEmptyMessage(21);
                }
                break;
            case AccessoryConst.ACTION_CONTROLLER_STOP://结束运动
                if (mSyncEngine instanceof ISportAvailable) {
                    if (param != null && !(param instanceof Message)) {
                        throw new IllegalArgumentException("doBleAction's obj must be null or Message");
                    }
                    ((ISportAvailable) mSyncEngine).stopSport((Message) param);
                } else {
                    if (mHandler != null) mHandler.sendEmptyMessage(21);
                }
                break;
            // These four action codes are accepted and do nothing.
            case AccessoryConst.ACTION_SEND_EVENT:
            case AccessoryConst.ACTION_GET_WEAR_STATE:
            case AccessoryConst.ACTION_MEASURE_HEART:
            case AccessoryConst.ACTION_RESET:
                break;
            case AccessoryConst.ACTION_GET_BATTERY://获取电量
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doGetBattery();
                } else {
                    if (mHandler != null) mHandler.sendEmptyMessage(21);
                }
                break;
            case AccessoryConst.ACTION_SET_BIND_INFO://绑定设备后的绑定设备信息接口
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doSetBindInfo();
                }
                break;
            case AccessoryConst.ACTION_DELETE_BIND_INFO://删除设备
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doDeleteBindInfo();
                }
                break;
            case AccessoryConst.ACTION_SET_UP_ARM_LIGHT://亮度调节
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doUpArmLightScreen((EquipInfo.LightScreen) param);
                }
                break;
            case AccessoryConst.ACTION_SET_PLATE://设置表盘
                // Casts such as (int) param unbox an Integer, so a null param throws
                // NullPointerException and a param of the wrong type throws ClassCastException,
                // before the engine is called.
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doDialPlate(true, (int) param);
                }
                break;
            case AccessoryConst.ACTION_GET_PLATE://获取表盘
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doDialPlate(false, 0);
                }
                break;
            case AccessoryConst.ACTION_SET_USER://用户信息
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doUserInfo((boolean) param);
                }
                break;
            case AccessoryConst.ACTION_SENSOR_DATA://实时健康数据
                // Mode 1 is used here and mode 3 for ACTION_GET_HART_DATA. The second argument
                // inverts the boolean param: true gives 0 and false gives 1.
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doRealTimeData(1, !(boolean) param ? 1 : 0);//0x01
                }
                break;
            case AccessoryConst.ACTION_GET_HART_DATA://运动实时数据
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doRealTimeData(3, !(boolean) param ? 1 : 0);//0x03
                }
                break;
            case AccessoryConst.ACTION_SET_AUTO_PAUSE://设置运动自动暂停
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doSportsAutoPause(true, (int) param);
                }

                break;
            case AccessoryConst.ACTION_GET_AUTO_PAUSE://获取自动暂停
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doSportsAutoPause(false, 0);
                }
                break;
            case AccessoryConst.ACTION_SET_KILOMETER_NOTIFY://设置运动距离时间提醒
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doSportsKilometorTimeNotify(true, (EquipInfo.SportsNotifyInfo) param);
                }
                break;
            case AccessoryConst.ACTION_GET_KILOMETER_NOTIFY://获取运动距离时间提醒
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doSportsKilometorTimeNotify(false, null);
                }
                break;
            case AccessoryConst.ACTION_SET_SPORT_BUTTION://设置运动功能
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doSportsButtonFunc(true, (int) param);
                }
                break;
            case AccessoryConst.ACTION_GET_SPORT_BUTTION://获取运动功能
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doSportsButtonFunc(false, 0);
                }
                break;
            case AccessoryConst.ACTION_GET_ALARM_CLOCK://获取起床闹钟
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doAlarmClock(false, null);
                }
                break;
            case AccessoryConst.ACTION_GET_SIT_LONG://获取久坐提醒
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doSitLong(false, null);
                }
                break;
            case AccessoryConst.ACTION_GET_DRINK://获取喝水提醒
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doDrinkInfo(false, null);
                }
                break;
            case AccessoryConst.ACTION_SET_ALARM_CLOCK://设置起床闹钟
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doAlarmClock(true, (List) param);
                }
                break;
            case AccessoryConst.ACTION_SET_SIT_LONG://设置久坐提醒
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doSitLong(true, (List) param);
                }
                break;
            case AccessoryConst.ACTION_SET_DRINK://设置喝水提醒
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doDrinkInfo(true, (List) param);
                }
                break;
            case AccessoryConst.ACTION_SET_NOTIFY_MSG://设置APP消息推送
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doPushMsgInfo(true, (EquipInfo.MsgPushInfo) param);
                }
                break;
            case AccessoryConst.ACTION_SEND_PHONE_CALL_STATUS://客户端发送状态到手环
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doSendPhoneStatus((int) param);
                }
                break;
            case AccessoryConst.ACTION_SET_LIMITED_HEARTRATE://极限耐力
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doExtremHeartInfo((int) param);
                }
                break;
            case AccessoryConst.ACTION_SET_VIBROTOR://震动
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doVirator(true, (int) param);
                }
                break;
            case AccessoryConst.ACTION_SET_PHONE_CALL_DELAY_NOTIFY://来电提醒延时开关
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doPhoneCallDelay((int) param);
                }
                break;
            case AccessoryConst.ACTION_SET_MSG_NOTIFY://通知设置
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doNotifySetting((EquipInfo.NotifyInfo) param);
                }
                break;
            case AccessoryConst.ACTION_STEP_COUNT_TARGET:
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doSetStepCountTarget((int) param);
                }
                break;
            case AccessoryConst.ACTION_SET_SYS_SETTING:
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doSystemSetting((int) param);
                }
                break;
            case AccessoryConst.ACTION_SET_UNIT:
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doSetUnit((int) param);
                }
                break;
            case AccessoryConst.ACTION_UPDATE_AGPS:
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doUpdateAGPS((String) param);
                }
                break;
            case AccessoryConst.ACTION_SET_WATCH_TIME://同步系统时间
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doSetTime();
                }
                break;
            case AccessoryConst.ACTION_GET_DEVICE_INFO:
                // desinedDevice is usedDevice when an engine was reused, otherwise the device
                // loaded from storage by id.
                mSyncEngine.getDeviceInfo(desinedDevice);
                break;
            case AccessoryConst.ACTION_CONTROLLER_READ_STEP:
                Logger.debug(TAG, "ACTION_CONTROLLER_READ_STEP");
                // The break inside the if ends the case for shoe engines; the outer break serves
                // the path that sends 21.
                if (mSyncEngine instanceof IShoeGen2Available) {
                    ((IShoeGen2Available) mSyncEngine).getMinRunState(desinedDevice);
                    break;
                } else {
                    if (mHandler != null) mHandler.sendEmptyMessage(21);
                }
                break;
            case AccessoryConst.ACTION_SET_USER_INFO:
                if (mSyncEngine instanceof IUserInfoAvailable) {
                    ((IUserInfoAvailable) mSyncEngine).writeUserInfo((AccessoryUserInfo) param);
                } else {
                    if (mHandler != null) mHandler.sendEmptyMessage(21);
                }
                break;
            case AccessoryConst.ACTION_SET_LEFT_RIGHT_FOOT:
                Logger.debug(TAG, "ACTION_SET_LEFT_RIGHT_FOOT  " + param);
                if (mSyncEngine instanceof IShoeGen2Available) {
                    ((IShoeGen2Available) mSyncEngine).setLeftRightFoot((int) param);
                } else {
                    if (mHandler != null) mHandler.sendEmptyMessage(21);
                }
                break;
            case AccessoryConst.ACTION_RESTART:
                if (mSyncEngine instanceof IShoeGen2Available) {
                    ((IShoeGen2Available) mSyncEngine).setRestart();
                } else {
                    if (mHandler != null) mHandler.sendEmptyMessage(21);
                }
                break;
            case AccessoryConst.ACTION_GET_SHOES_STATE:
                if (mSyncEngine instanceof IShoeGen2Available) {
                    ((IShoeGen2Available) mSyncEngine).doGetShoesState();
                } else {
                    if (mHandler != null) mHandler.sendEmptyMessage(21);
                }
                break;
            case AccessoryConst.ACTION_SET_TOUPING:
                if (mSyncEngine instanceof IEquipmentAvalilable) {
                    ((IEquipmentAvalilable) mSyncEngine).doToupingData((WatchScreenData) param);
                }
                break;
            case AccessoryConst.ACTION_READ_REAL_TIME_DATA:
                // The IBfsAvalilable actions are skipped without any Handler message when the
                // engine lacks that capability.
                if (mSyncEngine instanceof IBfsAvalilable) {
                    ((IBfsAvalilable) mSyncEngine).doGetRealTimeData((int) param);
                }
                break;
            case AccessoryConst.ACTION_STOP_READ_DATA:
                if (mSyncEngine instanceof IBfsAvalilable) {
                    ((IBfsAvalilable) mSyncEngine).doStopReadRealTimeData();
                }
                break;
            case AccessoryConst.ACTION_CLEAN_LOCK_MEASURE_DATA:
                if (mSyncEngine instanceof IBfsAvalilable) {
                    ((IBfsAvalilable) mSyncEngine).doCleanLockData();
                }
                break;
            // An unknown action code does nothing, although by this point the engine exists in the
            // map and the handler is registered on it.
            default:
                break;
        }
    }
}
