/*
 * Attaches hidden gesture triggers to a view that react only to touches inside a fixed region, x
 * between 350 and 750 and y between 0 and 100 in view coordinates. bindTapSequence fires after a
 * given number of quick taps, and bindLongPress fires after a press held for a given number of
 * seconds. Both set the view's single touch listener, so only the last binding on a view stays
 * active. Both return false, so the view still receives its normal touch handling.
 */
package com.quavivik.browser.helper;

import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;

import com.quavivik.common.util.Logger;

public class TouchGestures
{
    public interface TriggerListener
    {
        public void onTriggered();
    }

    /**
     * tapcount 点击次数
     */
    public static void bindTapSequence(View view, final int tapcount, final TriggerListener listener)
    {
        // The one-element arrays hold the tap count and the last tap time so the anonymous
        // listener can change them across events.
        final int[] count = {0};
        final long[] downtime = new long[1];
        downtime[0] = 0;
        
        view.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                Logger.debug("dev-touch"+event.getX()+ event.getY());
                // Only ACTION_UP events inside the region are counted; taps outside it neither add
                // to nor reset the sequence.
                if (event.getY( ) > 0 && event.getY( ) < 100 && event.getX( ) > 350 && event.getX( ) < 750 )
                {
                	 if(event.getAction() == MotionEvent.ACTION_UP)
                     {
                		// A gap above 500 ms restarts the sequence with count 1. For a tapcount of
                		// 3: up at t=0 sets count 1, up at t=300 sets count 2, and up at t=600
                		// reaches 3 and fires. tapcount must be at least 2, since the first tap
                		// only starts the sequence.
                		long duration = System.currentTimeMillis() - downtime[0];
	                    if(duration > 500)
	                    {
	                    	downtime[0] = 0;
	                        count[0] = 0;
	                        
	                        downtime[0] = System.currentTimeMillis();
	                        count[0]++;
	                    }
	                    else if(downtime[0] > 0)
	                    {
	                    	count[0]++;
	                    	downtime[0] = System.currentTimeMillis();
	                        if(count[0] == tapcount)
	                        {
	                        	if (listener != null)
	                            {
	                                listener.onTriggered();
	                                Logger.debug("dev-touch complete");
	                            }
	                            
	                        	// After firing, both values reset, so the next tap starts a new
	                        	// sequence.
	                        	downtime[0] = 0;
		                        count[0] = 0;                  	
	                        }
	                    }
	                    else
	                    {
	                    	downtime[0] = 0;
	                        count[0] = 0;
	                    }	                                        
                     }
                   }
                   // Returning false leaves the event unconsumed, so the view keeps handling its
                   // own touches.
                   return false;
            }
        });    
    }

    /**
     * duration 按住的秒数
     */
    public static void bindLongPress(View view, final int duration, final TriggerListener listener)
    {
        view.setOnTouchListener(new View.OnTouchListener()
        {
            // Holds the pending countdown between events so that a later up or down can cancel it.
            private CountDownTimer timer;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getY( ) > 0 && event.getY( ) < 100 && event.getX( ) > 350 && event.getX( ) < 750 )
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        // A new press cancels any countdown still running, so at most one timer is
                        // active per view.
                        if (timer != null)
                        {
                            timer.cancel();
                            timer = null;
                        }

                        // duration is in seconds and is converted to milliseconds, so 3 gives 3000
                        // ms. Ticks arrive every second but are ignored, and only onFinish fires
                        // the trigger.
                        timer = new CountDownTimer(duration * 1000, 1000)
                        {

                            @Override
                            public void onTick(long millisUntilFinished)
                            {

                            }

                            @Override
                            public void onFinish()
                            {
                                if (listener != null)
                                {
                                    listener.onTriggered();
                                }
                            }
                        }.start();
                    }
                    else if (event.getAction() == MotionEvent.ACTION_UP && timer != null)
                    {
                        // Only an ACTION_UP inside the region cancels the timer; lifting the
                        // finger outside it lets the countdown finish and fire.
                        timer.cancel();
                        timer = null;
                    }
                }
                return false;
            }
        });

    }
}
