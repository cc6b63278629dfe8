/*
 * Wraps a native filter library behind one shared instance. Init loads the native engine and picks
 * a looper for callbacks, prepareEngine applies the default effect and creates the render surface,
 * and doStep renders one frame by setting the output FBO, pushing the preview texture and drawing.
 * Every private wrapper refuses with ARCFILTER_ERR_BASIC_BASE until native init has succeeded.
 * postEventFromNative turns events into messages that run on the chosen looper and either update
 * mStatus or hand a finished capture to the registered callback. mStatus starts at NONE, only a
 * status message moves it on, and UnInit resets it.
 */
package com.arcsoft.filter;

import static com.arcsoft.filter.ArcFilterGlobalDefine.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.nio.ByteBuffer;

public class ArcFilterEngine
{
	private static final String TAG = "ArcFilterEngine ";
	
	/**
	 * volatile so the unsynchronized read in getInstance sees a fully constructed instance.
	 */
	private static volatile ArcFilterEngine mArcFilter_engine = null;
	
	/**
	 * Only the STATUS_CHANGED message sets this past NONE; Init needs NONE, while SetFaceRect and
	 * PushPreviewData need RUNNING.
	 */
	private int mStatus = ARCFILTER_ENGINE_STATUS_NONE;
	/**
	 * True only after native_InitEngine returned ARCFILTER_OK; each native wrapper checks it
	 * first.
	 */
	private boolean mMLEngineInited = false;
	
	private Context mContext = null;
	private int mDefaultEffecID = ARCFILTER_EFFECTID_NONE;
	/**
	 * Resource path taken in Init and later passed to SetEffect by prepareEngine.
	 */
	private String mDefaultResourcePath = "";
	
	// For notify
	private EventHandler mEventHandler = null;
	
	// For onSurfaceChanged
	private int mRenderFboWidth = 0;
	private int mRenderFboHeight = 0;
	
	// For capture process callback
	private CaptureProcessCallback mCaptureProcessCallback = null;
	
	// For preview data
	private ByteBuffer[] mPreviewBuffers = null;
    private byte[] mPreviewDataCopy = null;
	
    /**
     * Forwarded to the native side on every doStep through SetOutputFbo.
     */
    private int mMaskRotate = ARCFILTER_MASK_ROTATE_0;
    
    //JNI api
    private native int native_EnableDebuglogOutput(boolean enable);
    private native int native_InitEngine();
    private native int native_UninitEngine();
    private native int native_PreviewProcessWithTexture(int textureId, boolean bIsOESType, float[] texture_mtx, Rect phoRect_on_camvsurface,
                                    		int Width, int Height, int dwDisplayRotation, int nCameraID);
    private native int native_PreviewProcess(byte[] data0, int nFormat, int width, int height, int nCameraAngle, int ndwDisplayRotation);
    private native int native_PreviewProcessEx(ByteBuffer[] data0, int nFormat, int width, int height, int nCameraAngle, int ndwDisplayRotation);
    private native int native_SetOutputFbo(int fboID, Rect outputFbo_rect, int FBOWidth, int FBOHeight, int effectID, int nEffectIntensity, int nMaskRotate);
    private native int native_SetFaceRect(Rect rcFace, int previewW, int previewH, long ulTimeStamp);
    private native int native_SetEffect(int nEffectID, String imagePath);
    private native int native_EnableFaceBeauty(boolean bEnable);
    private native int native_CaptureProcess(byte[] data0);
    private native int native_GpuCaptureProcess(byte[] data0, int nWidth, int nHeight, int nFormat, int dwDisplayRotation, int nDesRotate, int nDesWidth, int nDesHeight);
    private native long native_GetMaxGpuSize();
    private native int native_onSurfaceCreated();
    private native int native_onSurfaceChanged(int width, int height);
    private native int native_onDrawFrame();
    private native int native_onVideoRecord();
    
    // Native library
    static { System.loadLibrary("ArcFilter"); }
    
    // Interface definition to be invoked when some event fires in the engine.
	public interface CaptureProcessCallback {
		// Called when capture process done
		void onCaptureProcessDone(byte[] data, int width, int height, Bitmap.Config conf);
	}
	
    /**
     * Runs on the looper picked in Init, so status changes and capture results are applied on that
     * thread rather than on the thread that posted them.
     */
    private class EventHandler extends Handler {
        public EventHandler(Looper mainLooper) {
        	super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.v(TAG, "handleMessage, msg.what = " + msg.what + ", msg.obj = " + msg.obj + ", mStatus = " + mStatus );
            switch(msg.what) {            
            case ARCFILTER_MSG_STATUS_CHANGED:
            	// Status events arriving after UnInit or after a failed native init are dropped,
            	// so mStatus stays NONE and a new Init remains allowed.
            	if(mMLEngineInited == false) {
            		break;
            	}
            	if((mStatus == ARCFILTER_ENGINE_STATUS_PREPARING) &&  ((Integer) msg.obj==ARCFILTER_ENGINE_STATUS_RUNNING)){
                	// add code when engine preparing finished
                }
            	mStatus = (Integer) msg.obj;
            	break;
            case ARCFILTER_MSG_CAPTURE_PROCESS_DONE:
            	// arg1 and arg2 are passed on as width and height, and the config is always
            	// ARGB_8888; a null callback drops the result.
            	if(mCaptureProcessCallback!=null)
            		mCaptureProcessCallback.onCaptureProcessDone((byte[]) msg.obj, msg.arg1, msg.arg2, Bitmap.Config.ARGB_8888);
            	break;
            default:
                Log.e(TAG, "Unknown message type " + msg.what);
                return;
            }
        }
    }
    
    /**
     * Double-checked locking: the outer test avoids locking once the instance exists, and the
     * inner test stops two threads from both constructing it.
     */
    public static ArcFilterEngine getInstance() {
    	if(mArcFilter_engine==null) {
    		synchronized(ArcFilterEngine.class) {
    			if(mArcFilter_engine==null) {
    				Log.v("getInstance", "OK\n");
    				mArcFilter_engine = new ArcFilterEngine();
    			}
    		}
    	}
    	return mArcFilter_engine;
    }
    
	/**
	 * Shuts down the native engine before dropping the reference, so the next getInstance builds a
	 * fresh instance whose status starts at NONE.
	 */
	public static void releaseInstance() {
		Log.v("releaseEngine", "OK\n");
		synchronized(ArcFilterEngine.class) {
			if(mArcFilter_engine!=null) {
				mArcFilter_engine.UnInit();
				mArcFilter_engine = null;
			}
		}
	}
	
	/**
	 * Both public overloads clear the default effect and stored FBO size, then call the
	 * three-argument Init with no context; this one passes an empty resource path.
	 */
	public int Init()
	{
		mDefaultEffecID = ARCFILTER_EFFECTID_NONE;
		mRenderFboWidth = mRenderFboHeight = 0;
		return Init(null, mDefaultEffecID, "");
	}
    
    public int Init(String imagePath) 
    {
    	mDefaultEffecID = ARCFILTER_EFFECTID_NONE;
    	mRenderFboWidth = mRenderFboHeight = 0;
    	return Init(null, mDefaultEffecID, imagePath);
    }
    
    /**
     * Returns ARCFILTER_ERR_BAD_STATE without changing anything if mStatus is not NONE. A null
     * imagePath keeps the previous resource path. The returned value comes from the face-beauty
     * call, not from native_InitEngine: if native init failed, SetFaceBeautyEnable sees
     * mMLEngineInited false and returns ARCFILTER_ERR_BASIC_BASE.
     */
    private int Init(Context context, int nDefaultEffecID, String imagePath) 
    {
    	Log.v(TAG, "Init <----");
    	
    	int res = ARCFILTER_OK;
    	if(mStatus != ARCFILTER_ENGINE_STATUS_NONE) {
    		Log.e(TAG, "Init state error");
    		return ARCFILTER_ERR_BAD_STATE;
    	}
        mDefaultEffecID = nDefaultEffecID;
    	if(null != imagePath) {
	    	mDefaultResourcePath = imagePath; // Init default resource
    	}
    	
        // Prefer the calling thread's looper so events return to the thread that called Init; fall
        // back to the main looper for threads without one.
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
        	mEventHandler = new EventHandler(looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
        	mEventHandler = new EventHandler(looper);
        } else {
        	mEventHandler = null;
        }
        
        // Done before native_InitEngine, so logging is already on during initialization.
        EnableDebuglogOutput(true);
        
        res = native_InitEngine();
		mMLEngineInited = (res == ARCFILTER_OK);
		
		// Switches face beauty off right after init; because it checks mMLEngineInited, its result
		// also tells the caller whether init succeeded.
		res = SetFaceBeautyEnable(false);
		
		Log.v(TAG, "Init ---->");
		
		return res;
    }
    
	/**
	 * Does not check mMLEngineInited; it always calls native uninit and then clears both flags, so
	 * every wrapper refuses until Init runs again.
	 */
	public int UnInit()
	{
		Log.v(TAG, "Unint <----");
		
		int res = ARCFILTER_OK;
		res = native_UninitEngine();
		
		mMLEngineInited = false;
		mStatus = ARCFILTER_ENGINE_STATUS_NONE;
		
		Log.v(TAG, "Unint ---->");
		
		return res;
	}
	
	/**
	 * Overwrites the default effect with ARCFILTER_EFFECTID_FILTER_9FILTERS whatever Init set,
	 * applies it with the stored resource path, then creates the native surface. Either failure is
	 * returned as ARCFILTER_ERR_BASIC_BASE and the native code is only logged.
	 */
	public int prepareEngine()
	{
		Log.v(TAG, "prepareEngine <----");
		int res = ARCFILTER_OK;
		mDefaultEffecID = ARCFILTER_EFFECTID_FILTER_9FILTERS;
		res = SetEffect(mDefaultEffecID, mDefaultResourcePath);
		if(res != ARCFILTER_OK) {
			Log.e(TAG, "prepareEngine SetEffect error, res:" + res);
			return ARCFILTER_ERR_BASIC_BASE;
		}
		res = onSurfaceCreated();
		if(res != ARCFILTER_OK) {
			Log.e(TAG, "prepareEngine onSurfaceCreated error, res:" + res);
			return ARCFILTER_ERR_BASIC_BASE;
		}
		Log.v(TAG, "prepareEngine ---->");
		return res;
	}
	
	/**
	 * Takes effect on the next doStep; the value is not range-checked.
	 */
	public void setMaskRotate(int nMaskRotate) {
		mMaskRotate = nMaskRotate;
	}
	
	/**
	 * Renders one frame in a fixed order: output FBO and effect first, then the input texture,
	 * then the draw, so the draw uses the current target and input. Each native failure collapses
	 * to ARCFILTER_ERR_BASIC_BASE. It checks mMLEngineInited but not mStatus. alpha is inverted by
	 * SetOutputFbo.
	 */
	public int doStep(int effectId, int preview_texture_id, boolean bIsOESType, float[] texture_mtx, Rect phoRect_on_surface, int preview_width, int preview_height,
                      int ouputFboId, Rect outputFbo_rect, int outputFboWidth, int outputFboHeight, int alpha)
	{
		if(mMLEngineInited == false) {
    		return ARCFILTER_ERR_BASIC_BASE;
    	}

        Log.v(TAG, "doStep(): filterId = " + effectId + " preview_texture_id = " + preview_texture_id + " bIsOESType = "+ bIsOESType + " preview_width = " + preview_width + " preview_height" + preview_height
        		+ " ouputFboId = " + ouputFboId + " outputFboWidth = " + outputFboWidth + " outputFboHeight"  + outputFboHeight
        		+ " alpha = " + alpha );
        // Both rects are dereferenced here for logging, so a null rect throws NullPointerException
        // before any native call.
        Log.v(TAG, "doStep(): preview_texture_rect = ( "+phoRect_on_surface.left+" , "+phoRect_on_surface.top+" , "+phoRect_on_surface.right+" , "+phoRect_on_surface.bottom+" ) "
        		+ " outputFbo_rect = ( "+outputFbo_rect.left+" , "+outputFbo_rect.top+" , "+outputFbo_rect.right+" , "+outputFbo_rect.bottom+" )");
        long startTime, endTime;
        startTime = System.currentTimeMillis(); 
        int res = ARCFILTER_OK; 
        res = SetOutputFbo(ouputFboId, outputFbo_rect, outputFboWidth, outputFboHeight, effectId, alpha, mMaskRotate);
        if(res != ARCFILTER_OK) {
			Log.e(TAG, "doStep SetOutputFbo error, res:" + res);
			return ARCFILTER_ERR_BASIC_BASE;
		}
        res = PushPreviewTexture(preview_texture_id, bIsOESType, texture_mtx, phoRect_on_surface, preview_width, preview_height);
        if(res != ARCFILTER_OK) {
			Log.e(TAG, "doStep PushPreviewTexture error, res:" + res);
			return ARCFILTER_ERR_BASIC_BASE;
		}
        res = onDrawFrame();
        if(res != ARCFILTER_OK) {
			Log.e(TAG, "doStep onDrawFrame error, res:" + res);
			return ARCFILTER_ERR_BASIC_BASE;
		}
        endTime = System.currentTimeMillis(); 
        Log.v(TAG, "doStep(): costTime = " + (endTime-startTime) + " Exit with res = " + res);
		return res;
	}
	
    private int EnableDebuglogOutput(boolean enable) {
        return native_EnableDebuglogOutput(enable);
    }
    
    private int SetEffect(int nEffecID, String resourcePath)
    {
    	if(mMLEngineInited == false) {
    		return ARCFILTER_ERR_BASIC_BASE;
    	}
    	
		Log.v(TAG, "SetEffect effecID = " + nEffecID + " effectResPath = "+ resourcePath);
        
        return native_SetEffect(nEffecID, resourcePath);
    }
    
    private int SetOutputFbo(int fboID, Rect outputFbo_rect, int FBOWidth, int FBOHeight, int effectID, int nEffectIntensity, int nMaskRotate)
    {
    	if(mMLEngineInited == false) {
    		return ARCFILTER_ERR_BASIC_BASE;
    	}
        // Intensity is sent as its complement to 100: alpha 30 reaches native code as 70, and
        // alpha 100 as 0.
        return native_SetOutputFbo(fboID, outputFbo_rect, FBOWidth, FBOHeight, effectID, 100-nEffectIntensity, nMaskRotate);
    }
    
    private int SetFaceBeautyEnable(boolean bEnable)
    {
    	if(mMLEngineInited == false) {
    		return ARCFILTER_ERR_BASIC_BASE;
    	}
		Log.v(TAG, "SetFaceBeauty = " + bEnable);
        return native_EnableFaceBeauty(bEnable);
    }
    
    /**
     * Needs both a successful native init and RUNNING status; otherwise it returns
     * ARCFILTER_ERR_BASIC_BASE or ARCFILTER_ERR_BAD_STATE respectively.
     */
    private int SetFaceRect(Rect rcFace, int previewW, int previewH, long ulTimeStamp)
    {
    	if(mMLEngineInited == false) {
    		return ARCFILTER_ERR_BASIC_BASE;
    	}
    	
    	if(mStatus != ARCFILTER_ENGINE_STATUS_RUNNING) {
    		Log.e(TAG, "SetFaceRect state error");
    		return ARCFILTER_ERR_BAD_STATE;
    	}
    	Log.v(TAG, "SetFaceRect faceRect = [" + rcFace.left + " " + rcFace.top + " " +
    			rcFace.right +" " +rcFace.bottom+" ]");
        Log.v(TAG, "SetFaceRect previewWidth = " + previewW + " preview1Height = "+  previewH+ " previewRotAngle = "+  ulTimeStamp);
        return native_SetFaceRect(rcFace, previewW, previewH, ulTimeStamp);
    }
    
    private int PushPreviewData(byte[] data0, int nFormat, int width, int height, int dwDisplayRotation, boolean bIsFrontCam, int nDeivceOrientation)
    {
    	if(mMLEngineInited == false) {
    		return ARCFILTER_ERR_BASIC_BASE;
    	}
    	if(mStatus != ARCFILTER_ENGINE_STATUS_RUNNING) {
    		Log.e(TAG, "PreviewProcess state error");
    		return ARCFILTER_ERR_BAD_STATE;
    	}
    	
    	// Front camera with display rotation 90 gives FRONT270, front camera with any other
    	// rotation gives FRONT90, and back camera always gives BACK; nDeivceOrientation is passed
    	// on unchanged.
    	int nCameraAngle;
		if(bIsFrontCam) {
    		if(90 == dwDisplayRotation) {
    			nCameraAngle = ARCFILTER_CAM_ANGLE_FRONT270;
    		} else {
    			nCameraAngle = ARCFILTER_CAM_ANGLE_FRONT90;
    		}
    	} else {
    		nCameraAngle = ARCFILTER_CAM_ANGLE_BACK;
    	}
    	Log.v(TAG, "PreviewProcess previewWidth = " + width + " preview1Height = "+  height+ " sensorRotAngle = "+  nCameraAngle +  " deviceOrientation = "+  nDeivceOrientation);
		// A fresh one-element array wraps data0 without copying, so the native call reads the
		// caller's array directly.
		mPreviewBuffers = new ByteBuffer[1];
		mPreviewBuffers[0] = ByteBuffer.wrap(data0);
        mPreviewDataCopy = data0.clone();
        
		return native_PreviewProcessEx(mPreviewBuffers, nFormat, width, height, nCameraAngle, nDeivceOrientation);
    }
    
    private int PushPreviewTexture(int textureId, boolean bIsOESType, float[] texture_mtx, Rect phoRect_on_surface,
            					   int Width, int Height)
    {
    	if(mMLEngineInited == false) {
    		return ARCFILTER_ERR_BASIC_BASE;
    	}
        // Display rotation and camera ID are always sent as 0 on this path.
        return native_PreviewProcessWithTexture(textureId, bIsOESType, texture_mtx, phoRect_on_surface, Width, Height, 0, 0);
    }

    private int onSurfaceCreated()
    {
    	if(mMLEngineInited == false) {
    		return ARCFILTER_ERR_BASIC_BASE;
    	}
    	
    	Log.v(TAG, "onSurfaceCreated---");
        return native_onSurfaceCreated();
    }

    private int onSurfaceChanged(int width, int height)
    {
    	if(mMLEngineInited == false) {
    		return ARCFILTER_ERR_BASIC_BASE;
    	}
    	
    	Log.v(TAG, "onSurfaceChanged---");
        return native_onSurfaceChanged(width, height);
    }

    private int onDrawFrame()
    {
    	if(mMLEngineInited == false) {
    		return ARCFILTER_ERR_BASIC_BASE;
    	}
    	
    	Log.v(TAG, "onSurfaceDrawFrame---");
        return native_onDrawFrame();
    }

    private int onVideoRecord()
    {
    	if(mMLEngineInited == false) {
    		return ARCFILTER_ERR_BASIC_BASE;
    	}
    	Log.v(TAG, "onVideoRecord---");
    	return native_onVideoRecord();
    }
    
    /**
     * Reflects the last status delivered through the event handler, so it lags a native change
     * until that looper processes the message.
     */
    public int getStatus() {
    	return mStatus;
    }
    
    /**
     * May be set at any time; the handler reads it only when a capture-done message is processed.
     */
    public void setCaptureProcessCallback(CaptureProcessCallback callback) {
    	mCaptureProcessCallback = callback;
    }
	
    /**
     * lParam1 and lParam2 are cast to int, so only their low 32 bits reach arg1 and arg2. Before
     * Init, mEventHandler is null and the event is silently dropped.
     */
    public void postEventFromNative(int key, long lParam1, long lParam2, Object obj)
    {
    	if(mEventHandler != null) {
    		Log.v(TAG, "onNotify key = " + key + " lParam1 = " +lParam1 + " lParam2 = " +lParam2);
    		// key becomes msg.what, so only ARCFILTER_MSG_STATUS_CHANGED and
    		// ARCFILTER_MSG_CAPTURE_PROCESS_DONE are acted on; other keys are only logged.
    		Message m = mEventHandler.obtainMessage(key, (int) lParam1, (int) lParam2, obj);
            mEventHandler.sendMessage(m);
    	}
    }
    
}
