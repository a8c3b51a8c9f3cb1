/*
 * Base fragment that, in onCreate, registers itself with the default EventBus and registers a
 * weakly referencing observer with the EventSubject singleton, then undoes both in onDestroy.
 * Subclasses name the event types they care about and receive notifications through onChange. The
 * observer is added and removed only when getObserverEventType returns a non-empty array. The
 * array itself is never handed to the subject, so it must give the same empty or non-empty answer
 * in onCreate and in onDestroy.
 */
package net.tortara.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import net.tortara.event.UserEvent;
import net.tortara.observer.observer.EventObserver;
import net.tortara.observer.observer.EventSubject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 需要观察者模式的基础界面
 * @see #registerObserver(EventObserver observer)
 * @see #removeObserver(EventObserver observer)
 * @see #onChange(String eventType)
 */
public abstract class ObserverBaseFragment extends Fragment {

	private static class FragmentEventObserver extends EventObserver {

		/**
		 * A weak reference lets the fragment be garbage-collected even while the singleton subject
		 * still holds this observer; once it is collected, events are dropped.
		 */
		private final WeakReference<ObserverBaseFragment> fragmentRef;

		public FragmentEventObserver(ObserverBaseFragment fragment) {
			this.fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void onChange(String eventType) {
			ObserverBaseFragment fragment = fragmentRef.get();
			if (fragment != null) {
				fragment.onChange(eventType);
			}
		}
	}

	private FragmentEventObserver mFragmentEventObserver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
		mFragmentEventObserver = new FragmentEventObserver(this);
		registerObserver(mFragmentEventObserver);
	}

	/**
	 * 返回需要监听的事件类型
	 */
	protected abstract String[] getObserverEventType();

	/**
	 * 界面监听之后回调到这个方法该方法通过有弱引用的内部类控制处理
	 */
	protected abstract void onChange(String eventType);

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		removeObserver(mFragmentEventObserver);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void OnUserEvent(UserEvent usesEvent) {

	}

	/**
	 * 往通知中心注册观察者
	 * @param observer
	 */
	public void registerObserver(EventObserver observer)
	{
		String[] types = getObserverEventType();
		if(types!=null && types.length>0)
			EventSubject.getInstance().registerObserver(observer);
	}

	/**
	 *
	 * 从消息通知中心删除观察者
	 * @param observer
	 */
	public void removeObserver(EventObserver observer)
	{
		String[] types = getObserverEventType();
		if(types!=null && types.length>0)
			EventSubject.getInstance().removeObserver(observer);
	}
}
