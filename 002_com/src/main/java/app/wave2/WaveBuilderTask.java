/*
 * Runs a wave search on a worker thread and stores the outcome for getResult. When useCache is
 * set, it calls WaveFinder.findWave with only the context and w5; otherwise it calls
 * findWaveOfType, which also gets the parent wave and wave type. After the search it passes
 * callbackId to setMaximum, if a callback was given.
 */
package app.wave2;

import app.fib.SwingContext;
import com.melsanex.platform.common.Enums.Wave;
import com.melsanex.platform.common.Enums.WaveType;
import com.melsanex.platform.ui.component.ProgressListener;

// Runs wave finding as a task and reports to the progress component when done
public class WaveBuilderTask implements Runnable
{
	private WavePattern parentWave;
	private WaveType waveType;
	private WavePattern resultWave;
	private Wave w5;

	private SwingContext settings;
	private boolean useCache;
	private ProgressListener callback;
	private int callbackId;
	
	public WaveBuilderTask(SwingContext settings, WavePattern parentWave, WaveType waveType, Wave w5, boolean useCache, ProgressListener callback, int callbackId)
	{
		this.settings = settings;
		this.w5 = w5;
		this.useCache = useCache;
		this.callback = callback;
		this.callbackId = callbackId;
		this.parentWave = parentWave;		
		this.waveType = waveType;		
	}
	
 	@Override
	public void run()
	{
		// On the cached path, parentWave and waveType are not used.
		if (useCache) resultWave = WaveFinder.findWave(settings, w5);
		else resultWave = WaveFinder.findWaveOfType(settings, parentWave, waveType, w5);
		
		if (callback != null) callback.setMaximum(callbackId);
	}
 	
 	/**
 	 * Returns null until run has finished.
 	 */
 	public WavePattern getResult() { return resultWave; }
}
