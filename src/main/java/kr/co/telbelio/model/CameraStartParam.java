package kr.co.telbelio.model;

/**
 * Plain holder of camera settings; sizes start at -1 until set.
 */
public class CameraStartParam {   
                    
    // use front camera setting. true is front camera, false is back camera
    public boolean mFrontCameraUse = true;
    
    // Capture width/height     
    public int mCaptureWidth = -1;
    public int mCaptureHeight = -1;

    // encoder width/height
    public int mEncWidth = -1;   
    public int mEncHeight = -1;
}
