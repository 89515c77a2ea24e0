/*
 * Shows a live battery dashboard, plus a row of buttons that open outside pages. onCreate inflates
 * the layout and caches each view in a field. The Handler redraws every field from AppSettings
 * whenever it receives message 1, then posts that message again one second later. onResume starts
 * this loop and onPause removes pending messages, so the screen refreshes only while the activity
 * is in the foreground. Uptime and awake time are read from the system clocks, not from settings.
 */
package com.welvoria.batterymonitorpro.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvoria.batterymonitorpro.R;
import com.welvoria.batterymonitorpro.alert.BatteryUtils;
import com.welvoria.batterymonitorpro.data.AppSettings;

public class Standard extends Activity {
	
	

    private TextView levelText;
    private TextView tempText;
    private TextView healthText;
    private TextView statusText;
    private TextView pluggedText;
    private TextView voltageText;
    private TextView technologyText;
    private TextView uptimeText;
    private TextView activeText;
    private TextView remainingText;
    private TextView remainingValueText;
    private ProgressBar progressBar;
    
    

    protected void onDestroy() {
    	
        super.onDestroy();
    }

    public void onPause() {
		
		super.onPause();
	
		// remove handler message
		handler.removeMessages(1);
	}

    
	protected void onResume() {
		
		super.onResume();

		// make sure message handler is active
		handler.sendEmptyMessageDelayed(1, 0);

	}
    
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        levelText = (TextView)findViewById(R.id.level);
        progressBar = (ProgressBar)findViewById(R.id.progressBatt);
        // The level is shown as a percentage, so a maximum of 100 lets the progress be set
        // straight to the level.
        progressBar.setMax(100);
        
        remainingText = (TextView)findViewById(R.id.rem);
        remainingValueText = (TextView)findViewById(R.id.remvalue);
        statusText = (TextView)findViewById(R.id.status);
        tempText = (TextView)findViewById(R.id.temp);
        healthText = (TextView)findViewById(R.id.health);
        pluggedText = (TextView)findViewById(R.id.plugged);
        voltageText = (TextView)findViewById(R.id.voltage);
        technologyText = (TextView)findViewById(R.id.technology);
        uptimeText = (TextView)findViewById(R.id.uptime);
        activeText = (TextView)findViewById(R.id.active);

        // set listener to google market application

        findViewById(R.id.rateit).setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				// Each button sends an ACTION_VIEW intent for its address, which the system hands
				// to whichever app can open it.
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sampledev.batterymonitorpro"));  
				startActivity(marketIntent); 

				
			}
		});
        // The list selector background gives the plain view visible pressed-state feedback.
        findViewById(R.id.rateit).setBackgroundResource(android.R.drawable.list_selector_background);
        
        findViewById(R.id.facebook).setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/sampledev"));  
				startActivity(marketIntent); 

				
			}
		});
        findViewById(R.id.facebook).setBackgroundResource(android.R.drawable.list_selector_background);
        
        
        findViewById(R.id.gplus).setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://plus.google.com/100000000000000000000"));  
				startActivity(marketIntent); 
			}
		});
        findViewById(R.id.gplus).setBackgroundResource(android.R.drawable.list_selector_background);
        
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/sampledev"));  
				startActivity(marketIntent); 
			}
		});
        findViewById(R.id.share).setBackgroundResource(android.R.drawable.list_selector_background);
        
        findViewById(R.id.apps).setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:sampledev"));  
				startActivity(marketIntent); 
			}
		});
        findViewById(R.id.apps).setBackgroundResource(android.R.drawable.list_selector_background);

    }
    
    /**
     * The Handler is created while the activity is constructed, so it binds to the main thread's
     * Looper and may update views directly.
     */
    private Handler handler = new Handler() {

		@Override
		public final void handleMessage(Message msg) {

			// Only message 1 is handled; any other message is ignored and is not rescheduled.
			switch (msg.what) {
			// Each refresh rereads AppSettings and then queues the next one for 1000 ms later, so
			// values written elsewhere appear within about a second.
			case 1:
				// update all data in the screen

				long up = SystemClock.elapsedRealtime();
				// elapsedRealtime keeps counting through deep sleep, while uptimeMillis stops
				// during it. The first gives total uptime since boot and the second gives time
				// spent awake.
				long active = SystemClock.uptimeMillis();
				
				
				AppSettings settings = AppSettings.getInstance(getApplicationContext());
				
		    	levelText.setText(settings.getLevel()+ "% ");
		    	progressBar.setProgress(settings.getLevel());
		    	
		    	int textColor = BatteryUtils.getLevelColor(settings.getLevel());
		    	levelText.setTextColor(textColor);
		    	// Each helper returns an int array. Index 0 is passed to setText(int) as a string
		    	// resource id, and index 1 is used as the text color.
		    	int status[] = BatteryUtils.getBatteryStatusInfo(settings.getStatus());
		        
		    	int health[] = BatteryUtils.getHealthStatusInfo(settings.getHealth());
		        
		    	int plugged[] = BatteryUtils.getPlugStatusInfo(settings.getPlugged());
		        

			    statusText.setText(status[0]);
			    statusText.setTextColor(status[1]);
			    
			    
			    remainingText.setText(settings.getRemainingTime());
			    remainingValueText.setText(settings.getRemainingValue());
			    // The remaining value is always drawn in green, whatever the charge level.
			    remainingValueText.setTextColor(Color.GREEN);

			    
			   
			    // The temperature is formatted in the user's chosen unit. Its color comes from the
			    // raw reading, so it does not depend on that unit.
			    String temp = (BatteryUtils
						.formatTemperature(settings.getTemperature(), settings.getTemperatureUnit()))
						+ " " + settings.getTemperatureSymbol();
			    tempText.setText(temp);
			    tempText.setTextColor(BatteryUtils.getTemperatureColor(settings.getTemperature()));
			    
			    healthText.setText(health[0]);
			    healthText.setTextColor(health[1]);
		        
		        pluggedText.setText(plugged[0]);
		      
			    voltageText.setText(BatteryUtils.formatVoltage(settings.getVoltage()));
		       
			    
			    technologyText.setText(settings.getTechnology());
			    
			    String uptime = BatteryUtils.formatDuration(up);
		    	
			    uptimeText.setText(uptime);   
	    		String activeTime = BatteryUtils.formatDuration(active);
	    		activeText.setText(activeTime);
	    		
	
				// delay next message reminder
				sendEmptyMessageDelayed(1, 1000);
				break;
			}
		}
	};
    

	
}
