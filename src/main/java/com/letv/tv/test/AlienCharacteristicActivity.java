/*
 * Shows a menu of five text buttons that each open another screen, beside a list of social items
 * reloaded in the background on every resume. Choosing an item fetches its play data on a worker
 * thread and passes it to TvUtils.playFromAlienCharacteristic. The background load's onFinish
 * refreshes the adapter and rewires left and right focus between the buttons and the list.
 * mHandler brings results back to the thread that built the activity: it closes the progress
 * dialog, shows error toasts for codes 0 to 2, and runs a repeating SHOW_TIME tick. Closing goes
 * through the parent's staggered fade over play_alien_views.
 */
package com.letv.tv.test;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.tv.LeTvSetting;
import com.letv.tv.adapt.AlienCharacteristicAdapter;
import com.letv.tv.dao.SocialInfoDAO;
import com.letv.tv.dao.SocialPlayDAO;
import com.letv.tv.dao.model.SocialModel;
import com.letv.tv.dao.model.SocialPlayModel;
import com.letv.tv.error.EmptyResultDataAccessException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.utils.EasyAsyncAction;
import com.letv.tv.utils.EasyAsyncTask;
import com.letv.tv.utils.SystemUtil;
import com.letv.tv.utils.TvUtils;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.io.IOException;
import java.util.List;

public class AlienCharacteristicActivity extends AlienActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, LeTvSetting, View.OnFocusChangeListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Handler code that closes the progress dialog; it differs from the error codes 0, 1 and 2
     * handled in the same switch.
     */
    private static final int CANCEL_PROGRESS = -1;

    /**
     * Set from an empty-result error's message during the background load.
     */
    protected String message = "";

    private ProgressDialog progressDialog;
    
    private AlienCharacteristicAdapter characteristicAdapt;

    private TextView play_alien_center;

    private TextView play_alien_interact;

    private TextView play_alien_search;

    private TextView play_alien_setting;

    private TextView play_alien_history;

    private RelativeLayout play_alien_history_layout;

    private RelativeLayout play_alien_interact_layout;

    private RelativeLayout play_alien_search_layout;

    private RelativeLayout play_alien_setting_layout;

    private ListView characteristicList;

    
    private SocialInfoDAO socialInfoDAO;

    /**
     * Assigned only on a successful load, so a failed load keeps the previous value, or null.
     */
    private List<SocialModel> socialList;
    
    private SocialPlayDAO playDAO;

    private RelativeLayout play_alien_red_center;
    
    private RelativeLayout alien_cha_inside;
    
    /**
     * Set on the worker thread to the item that was last clicked.
     */
    private SocialModel model;
    
    //显示焦点处的序号
    private TextView show_listview_item_num;
    
    /**
     * Handler code for the repeating tick that reports the focused list position to the adapter.
     */
    private static final int SHOW_TIME = -2;
    
    /**
     * Delay in milliseconds between two SHOW_TIME ticks while the list keeps focus.
     */
    private static final int SHOW_TIME_DELAY = 3000;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.play_alien_characteristic);
    	// initFocus uses the views that initLayout finds, so the layout must be loaded first.
    	initLayout();
    	initFocus();
        // The DAOs exist before onResume, which always follows onCreate and calls getSNS.
        socialInfoDAO = new SocialInfoDAO();
        playDAO = new SocialPlayDAO();
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so coming back to this screen refreshes the list.
		getSNS();
	}

    /**
     * Kept in a field so doing() can stop the running task on an empty result.
     */
    private EasyAsyncTask task;
	private void getSNS() {
		EasyAsyncAction asyncAction = new EasyAsyncAction() {
			@Override
			public void onFinish() {
				// The adapter is updated only when at least one item came back; an empty or failed
				// load leaves the rows as they were.
				if (socialList != null && socialList.size() > 0) {
					characteristicAdapt.notifyDataSetChanged(socialList);
				}
				// Runs even after a failed load; the list's current visibility decides how focus
				// is wired.
				notifyFocusChange();
			}

			@Override
			public void doing() {
				try {
					socialList = socialInfoDAO.getSocialInfo();// 取SNS
				} catch (EmptyResultDataAccessException e) {
					// Stops the task, then posts code 0 so the toast is shown by mHandler instead
					// of this background call.
					task.stopDoingNow();
					message = e.getMessage();
					mHandler.sendEmptyMessage(0);
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// Code 2 maps to the network-unavailable toast.
					mHandler.sendEmptyMessage(2);
				} catch (UnknownException e) {
					e.printStackTrace();
					// Code 1 maps to the unknown-error toast.
					mHandler.sendEmptyMessage(1);
				}
			}
		};
		// The task runs doing() and then onFinish, with please_wait as its dialog text.
		task = new EasyAsyncTask(this, asyncAction, true);
		task.setDialogMessage(R.string.please_wait);
		task.start();
	}

    /**
     * init focus sequence
     */
    private void initFocus() {
        // Up and down link the buttons in the order center, search, interact, history, setting.
        // Left, right and the two ends point back to the same view, so the D-pad cannot leave the
        // column.
        play_alien_center.setNextFocusDownId(R.id.play_alien_search);
        play_alien_center.setNextFocusUpId(R.id.play_alien_center);
        play_alien_center.setNextFocusLeftId(R.id.play_alien_center);
        play_alien_center.setNextFocusRightId(R.id.play_alien_center);

        play_alien_search.setNextFocusDownId(R.id.play_alien_interact);
        play_alien_search.setNextFocusUpId(R.id.play_alien_center);
        play_alien_search.setNextFocusLeftId(R.id.play_alien_search);
        play_alien_search.setNextFocusRightId(R.id.play_alien_search);

        play_alien_interact.setNextFocusDownId(R.id.play_alien_history);
        play_alien_interact.setNextFocusUpId(R.id.play_alien_search);
        play_alien_interact.setNextFocusLeftId(R.id.play_alien_interact);
        play_alien_interact.setNextFocusRightId(R.id.play_alien_interact);

        play_alien_history.setNextFocusDownId(R.id.play_alien_setting);
        play_alien_history.setNextFocusUpId(R.id.play_alien_interact);
        play_alien_history.setNextFocusLeftId(R.id.play_alien_history);
        play_alien_history.setNextFocusRightId(R.id.play_alien_history);

        play_alien_setting.setNextFocusDownId(R.id.play_alien_setting);
        play_alien_setting.setNextFocusUpId(R.id.play_alien_history);
        play_alien_setting.setNextFocusLeftId(R.id.play_alien_setting);
        play_alien_setting.setNextFocusRightId(R.id.play_alien_setting);
        // Focus starts on the center button.
        play_alien_center.requestFocus();
    }

	private void notifyFocusChange() {
		// When the list is shown, every button's left goes to the list and the list's right goes
		// back to center. The list's up and down point at itself, and it takes focus.
		if (characteristicList.getVisibility() == View.VISIBLE) {
			play_alien_center.setNextFocusLeftId(R.id.alien_character_list);
			play_alien_search.setNextFocusLeftId(R.id.alien_character_list);
			play_alien_interact.setNextFocusLeftId(R.id.alien_character_list);
			play_alien_history.setNextFocusLeftId(R.id.alien_character_list);
			play_alien_setting.setNextFocusLeftId(R.id.alien_character_list);

			characteristicList.setNextFocusRightId(R.id.play_alien_center);
			characteristicList.setNextFocusDownId(R.id.alien_character_list);
			characteristicList.setNextFocusUpId(R.id.alien_character_list);

			characteristicList.requestFocus();
		} else {
			// When the list is hidden, left on each button points back to itself again.
			play_alien_center.setNextFocusLeftId(R.id.play_alien_center);
			play_alien_search.setNextFocusLeftId(R.id.play_alien_search);
			play_alien_interact.setNextFocusLeftId(R.id.play_alien_interact);
			play_alien_history.setNextFocusLeftId(R.id.play_alien_history);
			play_alien_setting.setNextFocusLeftId(R.id.play_alien_setting);
		}
	}

    /**
     * loading layout
     */
    private void initLayout() {
        play_alien_center = (TextView) findViewById(R.id.play_alien_center);
        play_alien_interact = (TextView) findViewById(R.id.play_alien_interact);
        play_alien_search = (TextView) findViewById(R.id.play_alien_search);
        play_alien_setting = (TextView) findViewById(R.id.play_alien_setting);
        play_alien_history = (TextView) findViewById(R.id.play_alien_history);

        play_alien_center.setOnClickListener(this);
        play_alien_interact.setOnClickListener(this);
        play_alien_search.setOnClickListener(this);
        play_alien_setting.setOnClickListener(this);
        play_alien_history.setOnClickListener(this);

        play_alien_red_center = (RelativeLayout) findViewById(R.id.play_alien_red_center);
        play_alien_interact_layout = (RelativeLayout) findViewById(R.id.play_alien_interact_layout);
        play_alien_history_layout = (RelativeLayout) findViewById(R.id.play_alien_history_layout);
        play_alien_search_layout = (RelativeLayout) findViewById(R.id.play_alien_search_layout);
        play_alien_setting_layout = (RelativeLayout) findViewById(R.id.play_alien_setting_layout);
        alien_cha_inside = (RelativeLayout) findViewById(R.id.alien_cha_inside);
        // This order sets the fade sequence: the setting layout at 0 ms through alien_cha_inside
        // at 600 ms. The last view's exit animation triggers the actual close.
        play_alien_views = new View[] { play_alien_setting_layout, play_alien_history_layout,
                play_alien_interact_layout, play_alien_search_layout, play_alien_center, play_alien_red_center,
                alien_cha_inside };

        characteristicList = (ListView) findViewById(R.id.alien_character_list);
        characteristicAdapt = new AlienCharacteristicAdapter(this,characteristicList);
        characteristicList.setAdapter(characteristicAdapt);
        // Lets the D-pad and touch mode both give focus to the list.
        characteristicList.setFocusable(true);
        characteristicList.setFocusableInTouchMode(true);
        characteristicList.setOnItemClickListener(this);
        characteristicList.setOnItemSelectedListener(this);
        characteristicList.setOnFocusChangeListener(this);
        show_listview_item_num = (TextView)findViewById(R.id.alien_character_list_item_num);
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.play_alien_center:
            // The next screen starts at once, not through switchActivity, so mIntent stays null
            // and the exit fade only closes this screen.
            startActivity(new Intent(this, PlayAlienActivity.class));
            finish();
            break;

        case R.id.play_alien_interact:
            startActivity(new Intent(this, AlienInteractActivity.class));
            finish();
            break;

        case R.id.play_alien_history:
            startActivity(new Intent(this, AlienHistoryActivity.class));
            finish();
            break;

        case R.id.play_alien_search:
            startActivity(new Intent(this, AlienSearchActivity.class));
            finish();
            break;

        case R.id.play_alien_setting:
            startActivity(new Intent(this, AlienSettingActivity.class));
            finish();
            break;
        }

    }

    @Override
    public void onItemClick(final AdapterView<?> listView, View view, final int position, long id) {
    	// Without a network only a warning is shown, and no dialog or thread starts.
    	if (!SystemUtil.isNetworkAvailable(getBaseContext())) {
            SystemUtil.warnNetworkUnvailable(getBaseContext(), R.string.network_unavailable);
        } else {
        	showLoadingDialog();
	    	// The play data is fetched off the UI thread; errors come back through showToast,
	    	// which posts to mHandler.
	    	new Thread(){
	        	@Override
	        	public void run() {
	        		model = (SocialModel)listView.getItemAtPosition(position);
	                String mmsid = model.getMmsid();
	                try {
	                    SocialPlayModel playMode = playDAO.getSocialPlay(mmsid);
	                    // Copies the list item's title onto the fetched play model before playback
	                    // starts.
	                    playMode.setTitle(model.getTitle());
	                    TvUtils.playFromAlienCharacteristic(AlienCharacteristicActivity.this, playMode);
	                } catch (EmptyResultDataAccessException e) {
	                    e.printStackTrace();
	                    showToast(R.string.errortype_Empty);
	                } catch (UnknownException e) {
	                    e.printStackTrace();
	                    showToast(R.string.errortype_UnknownException);
	                } catch (IOException e) {
	                    e.printStackTrace();
	                    showToast(R.string.network_unavailable);
	                } finally {
	                    // Sent in finally, so the dialog is always dismissed whether or not the
	                    // fetch succeeds.
	                    Message msg = mHandler.obtainMessage();
	                    msg.what = CANCEL_PROGRESS;
	                    mHandler.sendMessage(msg);
	                }
	        	}
	        }.start();
            
        }
    }

    private void showLoadingDialog() {
        // One dialog is created and then reused for later clicks.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage("加载中，请稍候......");
        // The dialog cannot be cancelled by the user; it closes only through CANCEL_PROGRESS.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * dimiss loading dialog
     */
    private void dismissLoadingDialog() {
        // Skips cancel when the dialog is already hidden.
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    private void makeToast(String message) {
        Toast.makeText(this.getBaseContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void makeToast(int msg) {
        Toast.makeText(this.getBaseContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Used from the worker thread; the resource lookup and toast run in the handler's queue.
     */
    private void showToast(final int id) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String msg = getApplicationContext().getResources().getString(id);
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case CANCEL_PROGRESS:
                dismissLoadingDialog();
                break;
            case 0:
                makeToast(R.string.errortype_Empty);
                break;
            case 1:
                makeToast(R.string.errortype_UnknownException);
                break;
            case 2:
                makeToast(R.string.network_unavailable);
                break;
            case SHOW_TIME:
            	// Ticks only while the list has focus. Pending ticks are removed before the next
            	// one is queued, so at most one waits. A selection at 0 s notifies the adapter at
            	// 0, 3 and 6 s, and so on, until focus leaves.
            	if (characteristicList.hasFocus()) {
	            	characteristicAdapt.notifyDataSetChangedShow(characteristicList.getSelectedItemPosition());
	            	removeMessages(SHOW_TIME);
	            	sendEmptyMessageDelayed(SHOW_TIME, SHOW_TIME_DELAY);
	            }
            	break;
            default:
                break;
            }
        }
    };
    

	@Override
	public void onItemSelected(AdapterView<?> listView, View view,int position, long id) {
		Log.i("AlienCharacteristicActivity", "selectedItem" + position);
		// A new selection cancels any pending tick, resets the adapter's counter and starts
		// ticking at once.
		mHandler.removeMessages(SHOW_TIME);
		characteristicAdapt.resetShowTimes();
		mHandler.sendEmptyMessage(SHOW_TIME);
		// Shows a one-based position over the item count, so position 0 of 12 items reads "1/12".
		show_listview_item_num.setText(new StringBuilder(String.valueOf(position + 1)).append("/")
				.append(characteristicAdapt.getCount()).toString());
	}

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    
    
	@Override
	protected void onStop() {
		super.onStop();
		// Clears every queued message and posted runnable for this handler, which stops the
		// SHOW_TIME loop.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus stops the tick; only a later onItemSelected starts it again.
		if (!hasFocus) {
			mHandler.removeMessages(SHOW_TIME);
		}
	}

}
