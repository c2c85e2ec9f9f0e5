package kr.co.telbelio.model;

import android.widget.RelativeLayout;

/**
 * Each instance creates its own CameraStartParam, so mCameraStartParam starts non-null and is not
 * shared.
 */
public class RtpStartPreviewParam {

    // parent view
    public RelativeLayout mParent;
    
    // preview fps
    public int mFrameRate = 15;
    
    // preview rotate full screen use
    public boolean mPreviewFullScreen = false;
    
    // preview mirror mode
    public boolean mPreviewMirror = true;
    
    // hide preview mode
    public boolean mHide = false;
    
    // start camera param
    public CameraStartParam mCameraStartParam = new CameraStartParam(); 
}
