package com.welvoria.batterymonitorpro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvoria.batterymonitorpro.R;
import com.welvoria.batterymonitorpro.alert.BatteryUtils;
import com.welvoria.batterymonitorpro.alert.ChartBuilder;
import com.welvoria.batterymonitorpro.data.AppSettings;
import com.welvoria.batterymonitorpro.data.BatteryReading;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class Charts extends Activity {
	
	private GraphicalView levelChart;
	private GraphicalView tempChart;
	private GraphicalView voltageChart;
	private GraphicalView weeklyChart;
	private GraphicalView last15Chart;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charts);

	
	}

	@Override
	protected void onDestroy() {
		
		
		super.onDestroy();
	}
	
	
	@Override
	protected void onResume() {

		// The charts are built only once per activity instance. Each one is added to its own
		// container, so building them again on a later resume would add duplicate views.
		if (levelChart == null || tempChart == null || voltageChart == null || weeklyChart == null || last15Chart == null) {
			
			LinearLayout lChart = (LinearLayout) findViewById(R.id.chart);
			
			AppSettings settings = AppSettings.getInstance(getApplicationContext());
			ArrayList<BatteryReading> batteryReadings = settings.getReadings();
			
			//descrizione asse X e Y
			Resources res = getResources();
			String descrYL = res.getString(R.string.percentbattery);
			String descrXL = res.getString(R.string.date);
			String levelTitle = res.getString(R.string.battlevel);
			String voltageTitle = res.getString(R.string.battvoltage);
			String temperatureTitle = res.getString(R.string.batttemp);
			String daysTitle = res.getString(R.string.giorni);
			String last15Title = res.getString(R.string.last15);
			String descrTitle = res.getString(R.string.weeklytitle);
			
			
			boolean isDataAvailable = true;
			if (batteryReadings.size() == 0) {
				isDataAvailable = false;
			}	
			
			// min max chart battery level
			int[] minMax = new int[2];
			
			
			//renderer1
			
			//serve per la curva interrotta
			XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
			// levelUnplugged holds the level only while unplugged and 0 while plugged; levelPlugged holds
			// the level only while plugged and 0 otherwise. Drawn together they give a curve that
			// is broken wherever the plug state changes.
			TimeSeries levelUnplugged = new TimeSeries("");
			TimeSeries levelPlugged = new TimeSeries("");
			TimeSeries levelAll = new TimeSeries("");
			BatteryReading previousReading = null;
            for (BatteryReading reading : batteryReadings) {
            	
            	 // A plug value of 0 means unplugged; any other value counts as plugged. The first
            	 // reading, with no predecessor, is placed by its own state alone.
            	 if (reading.getPlugged() == 0) {
                	 
                         // The state is the same as the previous reading's, so each series just
                         // continues: the level in levelUnplugged and 0 in levelPlugged.
                         if (previousReading == null || previousReading.getPlugged() == 0) {
                             levelUnplugged.add(new Date(reading.getTime()), reading.getLevel());
                              levelPlugged.add(new Date(reading.getTime()), 0);
                         }
                         else {
                                 //wrap-low
                                 levelUnplugged.add(new Date(reading.getTime() - 1),  0);
                                 // On a plugged-to-unplugged switch, levelUnplugged rises from 0 one
                                 // millisecond earlier, and levelPlugged drops to 0 one millisecond
                                 // later. For a reading at t=1000 with level 80: levelUnplugged gets
                                 // (999,0),(1000,80) and levelPlugged gets (1000,80),(1001,0), so
                                 // the two segments meet at a near-vertical edge.
                                 levelUnplugged.add(new Date(reading.getTime()), reading.getLevel());
                                 levelPlugged.add(new Date(reading.getTime()), reading.getLevel());
                                 levelPlugged.add(new Date(reading.getTime() + 1), 0);
                         }
                 }
                 else {
                         if (previousReading == null || previousReading.getPlugged() != 0) {
                        	 levelUnplugged.add(new Date(reading.getTime()), 0);
                              levelPlugged.add(new Date(reading.getTime()), reading.getLevel());

                         }
                         else {
                                 //wrap-high
                                 levelUnplugged.add(new Date(reading.getTime()), reading.getLevel());
                                 // On an unplugged-to-plugged switch the same ±1 ms edge is built
                                 // the other way round: levelUnplugged drops to 0 just after the reading,
                                 // and levelPlugged rises from 0 just before it.
                                 levelUnplugged.add(new Date(reading.getTime() + 1), 0);
                                 levelPlugged.add(new Date(reading.getTime() - 1), 0);
                                 levelPlugged.add(new Date(reading.getTime()), reading.getLevel());

                         }
                 }
            	
            	 // This series follows every reading whatever the plug state, so the full level
            	 // curve is kept as well as the two split ones.
            	 levelAll.add(new Date(reading.getTime()),reading.getLevel());
                 
                 previousReading = reading;
            }
            
            
            //aggiungo la serie al dataset
            dataset.addSeries(levelUnplugged);
            dataset.addSeries(levelPlugged);
            dataset.addSeries(levelAll);
         
            // The level axis is always fixed at 0..100, whatever the readings hold.
            minMax[0] = 0;
            minMax[1] = 100;

           
			levelChart = ChartFactory.getTimeChartView(getApplicationContext(), dataset, 
					ChartBuilder.buildRenderer(levelTitle, descrXL, descrYL, minMax[0], minMax[1],isDataAvailable, false),
					"d/M H:mm");

	    	
			
			//dimensione grafico
			int chartHeight;
			// All five charts share this height in pixels, converted from 250 dp on large screens
			// and 150 dp on others.
			if (ParentTab.largeScreen) {
				chartHeight = (int) BatteryUtils.dpToPx(getApplicationContext(), 250f);
				
			} else {
				chartHeight = (int) BatteryUtils.dpToPx(getApplicationContext(), 150f);
			}
		   
			
			//inserisco nella view
			ViewGroup.LayoutParams selectionParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, chartHeight);
				 
			lChart.addView(levelChart, selectionParams);
			
			
			//renderer2
			
			
			//aggiorno la serie per il secondo grafico
			dataset = ChartBuilder.buildVoltageChart(batteryReadings, minMax);
		
			
			
			// definisco renderer2 e chart 2
			
			voltageChart = ChartFactory.getTimeChartView(getApplicationContext(), dataset, 
					ChartBuilder.buildRenderer(voltageTitle, descrXL,"mV" , minMax[0], minMax[1],isDataAvailable, false),
							"d/M H:mm");
			
			// The voltage chart goes in chart3 and the temperature chart in chart2, so the order
			// on screen follows the layout, not the order of construction here.
			lChart = (LinearLayout) findViewById(R.id.chart3);
	
			//inserisco nella view
			ViewGroup.LayoutParams selectionParams2 = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, chartHeight);
			lChart.addView(voltageChart, selectionParams2);
	
			
			//renderer3
			
			double[] minMax2 = new double[2];

			//serie battery temp
			dataset = ChartBuilder.buildTemperatureChart(batteryReadings, minMax2, getApplicationContext());
			

			// definisco renderer3 e chart3
			String unitName = settings.getTemperatureSymbol();
			
			tempChart = ChartFactory.getTimeChartView(getApplicationContext(), dataset, 
					ChartBuilder.buildRenderer(temperatureTitle, descrXL,unitName, (int)minMax2[0], (int)minMax2[1],isDataAvailable, false),
					"d/M H:mm");

			
			lChart = (LinearLayout) findViewById(R.id.chart2);
	
			//inserisco nella view
			ViewGroup.LayoutParams selectionParams3 = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, chartHeight);
			lChart.addView(tempChart, selectionParams3);
	
				
			
			// renderer4
			
					// valori settimanali per il grafico a categorie
					double[] values = new double[] { settings.getUsageMonday(), settings.getUsageTuesday(), settings.getUsageWednesday(), settings.getUsageThursday(), settings.getUsageFriday(),settings.getUsageSaturday(), settings.getUsageSunday() };
					 
					 // assegno i dati al chart
					dataset = ChartBuilder.buildCategoryChart(values, minMax);

					
					 //definisco renderer
					
			    	  // creo il chart da mostrare (renderer)
				     XYMultipleSeriesRenderer renderer = getWeeklyBarRenderer(getApplicationContext(), minMax[0], minMax[1], descrTitle, daysTitle, descrYL);

				    
				     //crea il chart
				     weeklyChart = ChartFactory.getBarChartView(getApplicationContext(), dataset,  renderer,BarChart.Type.b);
				
				     //set layout
				     lChart = (LinearLayout) findViewById(R.id.chart4);
				     //inserisco nella view
				     ViewGroup.LayoutParams selectionParams4 = new ViewGroup.LayoutParams(
				     ViewGroup.LayoutParams.MATCH_PARENT, chartHeight);
				     lChart.addView(weeklyChart, selectionParams4);
			
		
				
				//last 15 chart 5
				
					 dataset = ChartBuilder.buildLevelChart(batteryReadings, minMax);
								
					// definisco renderer e chart
						last15Chart = ChartFactory.getTimeChartView(getApplicationContext(), dataset, 
							ChartBuilder.buildRenderer(last15Title, descrXL,descrYL , minMax[0], minMax[1],isDataAvailable, true),
								"H:mm");
							
						lChart = (LinearLayout) findViewById(R.id.chart5);
			
						//inserisco nella view
						ViewGroup.LayoutParams selectionParams5 = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, chartHeight);
						lChart.addView(last15Chart, selectionParams5);

		}
		else {
			// The charts already exist, so only this call is made on each of them.
			levelChart.e();
			tempChart.e();
			voltageChart.e();
			weeklyChart.e();
			last15Chart.e();
			
		}
	
		
		super.onResume();
	}
	
	// renderer del grafico settimanale a barre
	private XYMultipleSeriesRenderer getWeeklyBarRenderer(Context context, int newMin, int newMax, String descrTitle, String descrDatasetX, String descrDatasetY) {
		 
			XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		
			renderer.a(descrTitle);
			
			renderer.d(ParentTab.chartTextSize);
			
			
			renderer.a((double) newMin);
			renderer.b((double) newMax);
			renderer.a(ParentTab.chartAxisSize);
			renderer.b(ParentTab.chartTextSize);
			renderer.U();
			
			renderer.b(descrDatasetX);

			
			renderer.c(descrDatasetY);

			
		
			renderer.R();
			renderer.H();
			
			renderer.a(true);
			
			
			org.achartengine.c.c r = new org.achartengine.c.c();
			r.c();
			r.a(ParentTab.seriesTextSize);
			r.a(ParentTab.chartColor);
			renderer.a(r);
			renderer.M();
				
			// The weekday labels come from the device locale through DateUtils, at the same x
			// positions as the values 1..7.
			renderer.a(1.0, DateUtils.getDayOfWeekString(Calendar.MONDAY, DateUtils.LENGTH_SHORT));
			renderer.a(2.0, DateUtils.getDayOfWeekString(Calendar.TUESDAY, DateUtils.LENGTH_SHORT));
			renderer.a(3.0, DateUtils.getDayOfWeekString(Calendar.WEDNESDAY, DateUtils.LENGTH_SHORT));
			renderer.a(4.0, DateUtils.getDayOfWeekString(Calendar.THURSDAY, DateUtils.LENGTH_SHORT));
			renderer.a(5.0, DateUtils.getDayOfWeekString(Calendar.FRIDAY, DateUtils.LENGTH_SHORT));
			renderer.a(6.0, DateUtils.getDayOfWeekString(Calendar.SATURDAY, DateUtils.LENGTH_SHORT));
			renderer.a(7.0, DateUtils.getDayOfWeekString(Calendar.SUNDAY, DateUtils.LENGTH_SHORT));
			
			renderer.a(0.5, 0);
			renderer.b(7.5, 0);
			

			renderer.g();
			renderer.i();
			renderer.p();

			return renderer;

		
	}

}
