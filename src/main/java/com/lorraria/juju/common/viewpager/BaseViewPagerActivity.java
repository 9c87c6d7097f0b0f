/*
 * Builds a swipeable container whose pages are whole activities. Each class from
 * getSubTabActivityType is started through a LocalActivityManager, and its decor view becomes one
 * page of the JazzyViewPager found by getJazzyViewPagerId. onCreate reads both abstract values,
 * creates the manager, then calls setupJazziness, which builds the view list and attaches
 * MainAdapter with the ZoomIn transition. The pager reference is static, so setCurrentItem can
 * switch pages without an instance.
 */
package com.lorraria.juju.common.viewpager;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lorraria.juju.R;
import com.lorraria.juju.common.BaseAct;

import java.util.ArrayList;
import java.util.List;

/*
 * JazzyViewPager 实现抽象页面
 */
public abstract class BaseViewPagerActivity extends BaseAct {
	//抽象方法,需要传入子类集合
	protected abstract	List<Class<?>> getSubTabActivityType();
	//抽象方法,需要传入资源id
	protected abstract int getJazzyViewPagerId();
	//JazzyViewPager 视图
	private static JazzyViewPager mJazzy;
	//子类集合
	protected List<Class<?>> mSubActTypeList;
	// TAB切换容器资源ID
	protected int mJazzyViewPagerResourceId;
	//子类局部Activity管理器
	private LocalActivityManager manager=null;
	//Tab视图适配器
	public MainAdapter mMainAdapter;
	//响应视图集合
	public ArrayList<View> mViewList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			
			mSubActTypeList=getSubTabActivityType();
			
			mJazzyViewPagerResourceId=getJazzyViewPagerId();
			
			// The manager must exist and receive dispatchCreate before setupJazziness starts child
			// activities through it.
			manager=new LocalActivityManager(this,true);
			manager.dispatchCreate(savedInstanceState);
			
			//设置切换动画
			setupJazziness(JazzyViewPager.TransitionEffect.ZoomIn);
			
		} catch (Exception e) {
			// Failures here are only logged, and onCreate does not rethrow them.
			e.printStackTrace();
		}
	}
	// The child activities end with this one.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager.dispatchDestroy(isFinishing());
	}
	//切换Tab
	public static void setCurrentItem(int index){
		// Because mJazzy is static, this drives the pager of the instance whose setup ran last,
		// and it needs one to have run.
		mJazzy.setCurrentItem(index, true);
	}
	//设置页面布局
	@Override
	protected void setContentViewId() {
		setContentView(R.layout.common_viewpager);
	}
	//初始化切换子样式
	private void setupJazziness(JazzyViewPager.TransitionEffect effect) throws Exception {
		try {
			// findViewById finds the pager only if the content view was set before this runs.
			mJazzy = (JazzyViewPager) findViewById(mJazzyViewPagerResourceId);
			
			mViewList = new ArrayList<View>();
			
			if(mSubActTypeList!=null&&mSubActTypeList.size()>0){
				
				for (int i = 0; i < mSubActTypeList.size(); i++) {
					Intent intent = new Intent(this, mSubActTypeList.get(i));
					// The class name becomes the manager's id for each child, and each child's
					// decor view becomes page i in list order.
					String id =mSubActTypeList.get(i).getName();
					mViewList.add(getView(id, intent));
				}
			}
			else{
				// A null or empty list is reported through showError by the catch below, and the
				// adapter is never attached.
				throw new Exception("请设置需要切换的界面类型");
			}
			
			
			mMainAdapter = new MainAdapter(mViewList);
			mJazzy.setTransitionEffect(effect);
			mJazzy.setAdapter(mMainAdapter);
			// Sets a gap of 30 px between pages.
			mJazzy.setPageMargin(30);
		}
		catch (Exception ex) {
			showError(ex);
		}

	}
	//局部管理器加载指定子类
	private View getView(String id, Intent intent) {
		return manager.startActivity(id, intent).getDecorView();
	}
	//TAB切换适配器
	private class MainAdapter extends PagerAdapter {
		// 容器视图集合
		private List<View> list = new ArrayList<View>();

		// 构造函数，传入视图集合
		public MainAdapter(ArrayList<View> list) {
			this.list = list;
		}

		//填充视图
		public Object instantiateItem(ViewGroup container, int position) {

			// Page views live for the whole activity. This re-adds the stored view and registers
			// it with the JazzyViewPager by position, while destroyItem only detaches it.
			container.addView(list.get(position));
			((JazzyViewPager) container).setObjectForPosition(list.get(position), position);
			return list.get(position);
		}
		//销毁视图
		public void destroyItem(ViewGroup container, int position, Object obj) {
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.removeView(list.get(position));
		}
		//返回视图数量
		public int getCount() {
			return list.size();
		}
		//判断视图是否对应该对象
		public boolean isViewFromObject(View view, Object obj) {

			// A page view that is an OutlineContainer is matched by its first child, which is the
			// view instantiateItem returned.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}
	}
	private void refresh(){
		
	}
}
