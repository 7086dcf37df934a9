/*
 * Drives a menu bar whose centre button, when clicked, expands four function buttons out of four
 * small dots and shrinks them back. All of these views are found by id in an activity whose layout
 * must already be set. init wires the click and focus listeners, records the dots' and buttons'
 * positions once layout has run, and sets arrow-key focus rules. onClick toggles the centre's
 * selected flag, which stands for expanded, and expansion() starts the animations and notifies the
 * peacock listener. The activity is expected to pass key codes through setCurKeyCode and
 * onKeyDown, because onFocusChange uses the last key to decide whether leaving the centre
 * collapses the menu.
 */
package com.letv.tv.widget;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.letv.tv.LeTvSetting;
import com.letv.tv.utils.AppUtils;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.util.HashMap;
import java.util.Map;

public class MenuBarButton implements LeTvSetting,View.OnClickListener, android.view.View.OnFocusChangeListener{
	public static final int MENU_BTN_ID = R.id.menu_btn;
    private TextView menu_center_btn,menu_user_center,menu_search,menu_history,menu_home,menu_point_user_center,
    				 menu_point_search,menu_point_history,menu_point_home;
    private TextView startTextViews[],endTextViews[];
    /**
     * Number of dot/button pairs; the focus loops use it, so it has to match the four-element
     * arrays built in init.
     */
    private int size = 4;
    private int startLocation[][] = new int[size][2];//起始位置
    private int endLocation[][] = new int[size][2];//结束位置
    private int UP_FIRST_ID = R.id.menu_home;//菜单展开后up指向的View Id
    /**
     * Up-focus target of the centre button saved when the menu expands so collapsing can restore
     * it; the next field holds the same value for the focusRule map.
     */
    private int mExpansionUpViewID = R.id.menu_home;
    private Integer mExpansionUpViewIDBySelf = R.id.menu_home;
    private Activity mActivity;
    private int time = EXPANSION_TIME;//展开动画执行的时间
    private static final int EXPANSION_TIME = 300;//默认的动画时间
    private MenuBarView.OnClickMiddleListener onClickMiddleListener;
    private MenuBarView.OnPeacockStateChangedListener onPeacockListener;
    /**
     * Custom focus rules keyed as view id, underscore, key code, mapping to the id to focus next;
     * replaced by the caller's map in initFocusBySelf and otherwise left empty.
     */
    private Map<String, Integer> focusRule = new HashMap<String, Integer>();

    /**
     * 如果得到事件的源头是菜单，则该变量保存改事件类型
     */
    private int mCurKeyCode = 0;
    
    /**
     * Has to be created after the activity's layout holds every menu id; a missing view makes init
     * throw when listeners are attached.
     */
    public MenuBarButton(Activity activity){
        mActivity = activity;
    	init();
    }
    
    public void init(){
    	menu_center_btn = (TextView) mActivity.findViewById(R.id.menu_btn);
        menu_center_btn.setOnClickListener(this);
        menu_center_btn.setOnFocusChangeListener(this);
        //*******************  小圆点  **********************
        menu_point_history = (TextView) mActivity.findViewById(R.id.menu_point_history);
        menu_point_home = (TextView) mActivity.findViewById(R.id.menu_point_home);
        menu_point_search = (TextView) mActivity.findViewById(R.id.menu_point_search);
        menu_point_user_center = (TextView) mActivity.findViewById(R.id.menu_point_user_center);
        //*******************  按钮 **********************
        menu_history = (TextView) mActivity.findViewById(R.id.menu_history);
        menu_home = (TextView) mActivity.findViewById(R.id.menu_home);
        menu_search = (TextView) mActivity.findViewById(R.id.menu_search);
        menu_user_center = (TextView) mActivity.findViewById(R.id.menu_user_center);
        //*******************  大小动画变化 **********************
        startTextViews = new TextView[] { menu_point_history, menu_point_home, menu_point_search, menu_point_user_center};
        endTextViews = new TextView[] { menu_history, menu_home, menu_search, menu_user_center};
        int len = endTextViews.length;
        for (int i = 0; i < len; i++)
        {
        	endTextViews[i].setOnFocusChangeListener(this);
        	endTextViews[i].setOnClickListener(this);
        }
        // Positions are read in a posted runnable because getLeft and getTop only hold real values
        // after layout; until it runs both arrays stay zero, and they are captured only this once.
        menu_history.post(new Runnable(){
        	@Override
			public void run()
			{
                startLocation[0][0] = menu_point_history.getLeft();
                startLocation[0][1] = menu_point_history.getTop();
                endLocation[0][0] = menu_history.getLeft();
                endLocation[0][1] = menu_history.getTop();
                startLocation[1][0] = menu_point_home.getLeft();
                startLocation[1][1] = menu_point_home.getTop();
                endLocation[1][0] = menu_home.getLeft();
                endLocation[1][1] = menu_home.getTop();
                startLocation[2][0] = menu_point_search.getLeft();
                startLocation[2][1] = menu_point_search.getTop();
                endLocation[2][0] = menu_search.getLeft();
                endLocation[2][1] = menu_search.getTop();
                startLocation[3][0] = menu_point_user_center.getLeft();
                startLocation[3][1] = menu_point_user_center.getTop();
                endLocation[3][0] = menu_user_center.getLeft();
                endLocation[3][1] = menu_user_center.getTop();
			}       		
        });
        //*******************  中间菜单颜色变化 **********************
        setMenuCenterStyle();
        
        initFocusBySystem();
    }
    /**
    * 使用自己的焦点规则 
    */
    public void initFocusBySelf(Map<String, Integer> focusMap) {
        // Fills the given map in place and keeps it as focusRule, so later expand and collapse
        // changes to the centre's up rule land in the caller's map. For the buttons in order
        // history, home, search, user centre: right goes to the next and stays on the last, left
        // goes to the previous and stays on the first, up stays put, down returns to the centre;
        // e.g. home's right rule is keyed by its id followed by "_22".
        focusRule = focusMap;
        for (int i = 0; i < size; i++) {
            if (i < size - 1) {// 计算计算方向键的焦点规则RIGHT
                focusMap.put(endTextViews[i].getId() + "_" + KeyEvent.KEYCODE_DPAD_RIGHT, endTextViews[i + 1].getId());
            } else {
                focusMap.put(endTextViews[i].getId() + "_" + KeyEvent.KEYCODE_DPAD_RIGHT, endTextViews[i].getId());
            }
            if (i > 0) {// 计算计算方向键的焦点规则LEFT
                focusMap.put(endTextViews[i].getId() + "_" + KeyEvent.KEYCODE_DPAD_LEFT, endTextViews[i - 1].getId());
            } else {
                focusMap.put(endTextViews[i].getId() + "_" + KeyEvent.KEYCODE_DPAD_LEFT, endTextViews[i].getId());
            }
            // 计算计算方向键的焦点规则UP和Down
            focusMap.put(endTextViews[i].getId() + "_" + KeyEvent.KEYCODE_DPAD_UP, endTextViews[i].getId());
            focusMap.put(endTextViews[i].getId() + "_" + KeyEvent.KEYCODE_DPAD_DOWN, MENU_BTN_ID);
        }
    }
    
    public int getDefaultFocus() {
        return MENU_BTN_ID;
    }
    /**
    * 使用系统焦点的焦点规则
    */
    private void initFocusBySystem(){
        // Same rules as initFocusBySelf, written onto the views' next-focus ids; init always
        // applies these.
        for (int i = 0; i < size; i++) {
            if (i < size - 1) {// 计算计算方向键的焦点规则RIGHT
            	endTextViews[i].setNextFocusRightId(endTextViews[i + 1].getId());
            } else {
            	endTextViews[i].setNextFocusRightId(endTextViews[i].getId());
            }
            if (i > 0) {// 计算计算方向键的焦点规则LEFT
            	endTextViews[i].setNextFocusLeftId(endTextViews[i - 1].getId());
            } else {
            	endTextViews[i].setNextFocusLeftId(endTextViews[i].getId());
            }
            // 计算计算方向键的焦点规则UP和Down
            //注意：菜单栏按钮被focus并展开后，UP的焦点需要对应为mExpansionUpViewID
            endTextViews[i].setNextFocusUpId(endTextViews[i].getId());
            endTextViews[i].setNextFocusDownId(MENU_BTN_ID);
        }
    }
    
	/**
	 * 设置展开的时间，默认为{@link #EXPANSION_TIME}毫秒
	 * @param time 要配置的时间，单位：毫秒
	 */
    public void setExpansionTime(int time){
        // Applies only to animations started afterwards.
        this.time = time;
    }

    /**
	 * 展开或者合并菜单
	 * @param isExpansion true展开，false合并
	 */
    private void expansion(boolean isExpansion){
        // Only starts the animations; onClick flips the centre's selected flag after this call,
        // which is why the target state is passed in.
        int len = startTextViews.length;
        for(int i=0;i<len;i++){
            if(isExpansion){
            	endTextViews[i].setVisibility(View.VISIBLE);
            	// Each button starts at its dot: the x offset is the dot's left minus the button's
            	// left, less half the width difference, which lines up their centres, and the
            	// scale starts at dot size over button size. E.g. dot left 200 width 20, button
            	// left 100 width 60 gives 100-(40/2)=80 and 20/60≈0.33, running to 0 and 1. Only
            	// index 0 gets the focus listener, so the up-focus swap happens once per toggle.
            	AppUtils.scaleAndTranslateAni(endTextViews[i], startTextViews[i],
                        startLocation[i][0]-endLocation[i][0]-(endTextViews[i].getWidth()-startTextViews[i].getWidth())/2,0,
                        startLocation[i][1]-endLocation[i][1]-(endTextViews[i].getHeight()-startTextViews[i].getHeight())/2,0, time,
                        (float)startTextViews[i].getWidth()/endTextViews[i].getWidth(),1, (float)startTextViews[i].getHeight()/endTextViews[i].getHeight(),1, 
                        i==0?new MenuFocusAnimationListener(startTextViews[i]):new MenuAnimationListener(startTextViews[i]));
            }else{
            	endTextViews[i].setVisibility(View.INVISIBLE);
            	// Collapsing hides the button and passes the same values in reverse order, from
            	// rest back to the dot's offset and size.
            	AppUtils.scaleAndTranslateAni(endTextViews[i], startTextViews[i],
            			0,startLocation[i][0]-endLocation[i][0]-(endTextViews[i].getWidth()-startTextViews[i].getWidth())/2,
                        0,startLocation[i][1]-endLocation[i][1]-(endTextViews[i].getHeight()-startTextViews[i].getHeight())/2, time,
                        1, (float)startTextViews[i].getWidth()/endTextViews[i].getWidth(),1, (float)startTextViews[i].getHeight()/endTextViews[i].getHeight(), 
                        i==0?new MenuFocusAnimationListener(startTextViews[i]):new MenuAnimationListener(startTextViews[i]));
            }
        }
        if(isExpansion){
            if(onPeacockListener!=null){
            	// Reports the home button, the second entry, on expand and the centre button on
            	// collapse; a null listener is skipped.
            	onPeacockListener.onPeacockExpand(endTextViews[1].getId());
            }
        }else{
            if(onPeacockListener!=null){
            	onPeacockListener.onPeacockCollapse(menu_center_btn.getId());
            }
        }
    }
    
    /**
     * Picks one of four backgrounds from the selected (expanded) and focused flags; called after
     * every toggle and focus change so the look tracks both.
     */
    private void setMenuCenterStyle(){
        if(menu_center_btn.isSelected()){
            if(menu_center_btn.isFocused()){
                menu_center_btn.setBackgroundResource(R.drawable.menu_center_selected_focus);// 中央按钮在【展开且有焦点状态】的背景
            }else{
                menu_center_btn.setBackgroundResource(R.drawable.menu_center_selected_normal);// 中央按钮在【展开且无焦点状态】的背景
            }
        }else{
            if(menu_center_btn.isFocused()){
                menu_center_btn.setBackgroundResource(R.drawable.menu_center_focus_no_selected);// 中央按钮在【无展开且有焦点状态】的背景
            }else{
                menu_center_btn.setBackgroundResource(R.drawable.menu_center_normal_no_selected);// 中央按钮在【无展开且无焦点状态】的背景
            }
        }
    }
    /***
     *  在Activity的dispatchKeyEvent中调用，记录当前接收到的事件按键
     */
    public void setCurKeyCode(int curKeyCode){
    	this.mCurKeyCode = curKeyCode;
    }
    /***
     * @return true表示这个事件源头已经被改菜单栏所关注，同时不再继续往下传递，false表示继续往下传递
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	// BACK is consumed only while expanded; MENU is always consumed. Without focus the centre
    	// is only focused, and the focus handler then collapses an expanded menu; with focus it is
    	// clicked, toggling the menu. E.g. MENU while collapsed and unfocused just focuses the
    	// centre and shows the dots.
    	boolean isFocused = false;
    	mCurKeyCode = keyCode;
        if(keyCode == KeyEvent.KEYCODE_BACK){//返回键收起菜单
            if(menu_center_btn.isSelected()){
            	if(!menu_center_btn.hasFocus()){
            		menu_center_btn.requestFocus();
            	}else{
            		menu_center_btn.performClick();
            	}
                isFocused = true;
            }
        }else if (keyCode == KeyEvent.KEYCODE_MENU){//Menu键收起菜单
        	if(!menu_center_btn.hasFocus()){
        		menu_center_btn.requestFocus();
        	}else{
        		menu_center_btn.performClick();
        	}
            isFocused = true;
        }
        return isFocused;
    }
    /**
     * 功能：点击中间按钮显示出具体功能按钮
     */
    @Override
    public void onClick(View v){
        switch (v.getId()) {
        // Passes the new state to expansion before flipping selected, then restyles.
        case R.id.menu_btn:
        	expansion(!menu_center_btn.isSelected());
            menu_center_btn.setSelected(!menu_center_btn.isSelected());
            setMenuCenterStyle();
            break;

        default:
        	onClickInPeaCocky(v.getId());
            break;
        }
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus){
        switch (v.getId()) {
        case R.id.menu_btn:
                        //左右键切换焦点时，如果当前是展开状态，则需要让菜单栏回退
            if(hasFocus && menu_center_btn.isSelected()){
                // Regaining focus while expanded, such as after BACK or DOWN from a button,
                // collapses the menu; onClick already restyles, hence the early break.
                menu_center_btn.performClick();
                break;
            }else{
            	// Losing focus through left or right while expanded also collapses; leaving by up
            	// keeps the menu open so focus can reach the buttons.
            	switch(mCurKeyCode){
            	case KeyEvent.KEYCODE_DPAD_RIGHT:
            	case KeyEvent.KEYCODE_DPAD_LEFT:
            		if(menu_center_btn.isSelected()){
                        menu_center_btn.performClick();
                    }
            		break;
            	}
            }
            setMenuCenterStyle();
            // While collapsed the dots show only when the centre has focus.
            if(!menu_center_btn.isSelected()){
            	showAllPointWhetherOrNot(hasFocus);
            }
            break;
        }
    }
    /**
     * Maps the clicked view to its index 0 to 3 in history, home, search, user centre order; the
     * middle listener has to be set before then, and its true result collapses the menu.
     */
    private void onClickInPeaCocky(int id){
        for(int i=0;i<size;i++){
            if(endTextViews[i].getId()==id){//执行具体功能按钮的监听
                if(onClickMiddleListener.onClickInMiddle(i)){
                	menu_center_btn.performClick();//收缩菜单栏
                }
                break;
            }
        }
    }

    private void showAllPointWhetherOrNot(boolean isShow){
        int len = startTextViews.length;
        for(int i=0;i<len;i++){
            startTextViews[i].setVisibility(isShow?View.VISIBLE:View.INVISIBLE);
        }
    }
    public MenuBarView.OnClickMiddleListener getOnClickMiddleListener() {
        return onClickMiddleListener;
    }
    public void setOnClickMiddleListener(MenuBarView.OnClickMiddleListener onClickMiddleListener) {
        this.onClickMiddleListener = onClickMiddleListener;
    }
    
	public void setOnPeacockExpandListener(MenuBarView.OnPeacockStateChangedListener onPeacockExpand){
		this.onPeacockListener = onPeacockExpand;
    }

    /**
     * Listener for the dot passed in: at expansion start the dot is hidden, at collapse end it is
     * shown again, and if the centre is no longer focused all dots are hidden, matching
     * onFocusChange.
     */
    private class MenuAnimationListener implements Animation.AnimationListener{
        private static final String TAG = "MenuAnimationListener";
        private View hideView;

        public MenuAnimationListener(View view){
        	hideView = view;
        }
        @Override
        public void onAnimationEnd(Animation animation){
            if(!menu_center_btn.isSelected()){//合并为收起状态
            	hideView.setVisibility(View.VISIBLE);
                if(!menu_center_btn.isFocused()){
                    showAllPointWhetherOrNot(false);
                }
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation){
        }
        @Override
        public void onAnimationStart(Animation animation){
            if(menu_center_btn.isSelected()){//展开状态
            	hideView.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    /**
     * Used only for the first pair; besides the dot handling it points the centre's up focus at
     * the home button while expanded and restores the previous target on collapse, in both the
     * view and focusRule. If focusRule had no up rule, null is saved and put back.
     */
    private class MenuFocusAnimationListener extends MenuAnimationListener{
        private static final String TAG = "MenuFocusAnimationListener";

        public MenuFocusAnimationListener(View view){
            super(view);
        }
        @Override
        public void onAnimationStart(Animation animation){
            super.onAnimationStart(animation);
            // 焦点规则中菜单按钮UP方向的键
            if(menu_center_btn.isSelected()){//展开状态
                mExpansionUpViewID = menu_center_btn.getNextFocusUpId();
                menu_center_btn.setNextFocusUpId(UP_FIRST_ID);
                mExpansionUpViewIDBySelf = focusRule.get(MENU_BTN_ID + "_" + KeyEvent.KEYCODE_DPAD_UP);
                focusRule.put(MENU_BTN_ID + "_" + KeyEvent.KEYCODE_DPAD_UP, UP_FIRST_ID);
            }else{
                menu_center_btn.setNextFocusUpId(mExpansionUpViewID);
                focusRule.put(MENU_BTN_ID + "_" + KeyEvent.KEYCODE_DPAD_UP, mExpansionUpViewIDBySelf);
            }
        }
    }
}
