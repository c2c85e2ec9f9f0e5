/*
 * Decodes H.264 video with MediaCodec and draws it onto this view's own surface. The constructor
 * starts a thread running nativeThreadH264Recv. jniRequestH264Buffer allocates the shared
 * ByteBuffer and registers it through nativeSetH264BufferPtr, and jniOnDecodeRequest then decodes
 * the first recvSize bytes of that buffer. The decoder's lifetime follows the surface and the
 * controls: surfaceChanged, codecResume and reset create it when a surface exists, while
 * codecPause, reset and stop delete it. Creation, decoding and deletion synchronize on this, so
 * they never overlap.
 */
package kr.co.telbelio.codec;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.nio.ByteBuffer;

import kr.co.telbelio.RtpManager;

public class MediaCodecDecoder extends SurfaceView implements SurfaceHolder.Callback  {
    private String TAG = "MediaDecoder";
    private SurfaceHolder mHolder;
    private MediaCodec mMediaDecoder;
    private ByteBuffer mByteBuffer;
    /**
     * True once an input starting with an SPS has been queued; until then decode drops its input.
     */
    private boolean mGotSps = false;
    private boolean mStopped = false;
    private boolean mPause = false;
    private boolean mSurfaceCreated = false;
    private LinearLayout mParentView;
    
    private int mChannelIndex;
    private int mUserIndex;
    /**
     * Only stored and returned by getDisplayChannel.
     */
    private int mDisplayChannel;
    /**
     * Together with the channel and user index, this identifies the stream in every native call.
     */
    private int mRtpHandler;
    
	native void nativeStopMediaCodec(int rtpHandler, int channelIndex, int userIndex);
	native void nativeThreadH264Recv(int rtpHandler, int channelIndex, int userIndex);
	native void nativeSetH264BufferPtr(int rtpHandler, int channelIndex, int userIndex, ByteBuffer bufferPtr, int bufferSize);
    
    public MediaCodecDecoder(Context context, final int rtpHandler, final int channelIndex, final int userIndex, int displayChannel) {
        super(context);
    	
        this.mRtpHandler = rtpHandler;
        this.mChannelIndex = channelIndex;
        this.mUserIndex = userIndex;
        this.mDisplayChannel = displayChannel;
        
        mHolder = getHolder();
        mHolder.addCallback(this);
        
        // The thread stays inside nativeThreadH264Recv until that call returns; nothing in this
        // class joins it.
        Thread thread = new Thread() {
			
			@Override
			public void run() {
				Log.d("@@@", "nativeThreadH264Recv start");
				nativeThreadH264Recv(rtpHandler, channelIndex, userIndex);
				Log.d("@@@", "nativeThreadH264Recv end");
			}
		};
        
		thread.start();        
    }
    
	private void createMediaDecoder(Surface surface) {
		synchronized (this) {
	    	// Repeated surfaceChanged calls, such as on a size change, reach this point and do
	    	// nothing while a decoder exists.
	    	if (mMediaDecoder != null) {
	    		Log.i("@@@", "createMediaDecoder. alerady been created.");
	    		return;
	    	}

	    	Log.i("@@@", "createMediaDecoder. this:" + this);
	    	// No codec-specific data is supplied, so the decoder needs the SPS from the stream;
	    	// resetting mGotSps below makes decode wait for one after each re-creation.
	    	MediaFormat format = MediaFormat.createVideoFormat("video/avc", 10, 10);
	    	try {
	    		mMediaDecoder = MediaCodec.createDecoderByType("video/avc");
	    	} catch (IOException e) {
	    		// sneakyThrow never returns; the throw keyword only tells the compiler this branch
	    		// ends.
	    		throw MediaCodecDecoder.<RuntimeException>sneakyThrow(e);
	    	}

	    	mMediaDecoder.configure(format, surface, null, 0);
	    	mMediaDecoder.start();
	    	mGotSps = false;
		}
    }

    /**
     * Returns false when stopped, when the decoder is not yet created, or when no input buffer
     * frees within 10 ms. Returns true when a buffer was queued, when input is dropped while
     * waiting for an SPS, or after a reset caused by IllegalStateException.
     */
    private boolean decode(int size) {
      synchronized (this) {
        if (mStopped) {
        	Log.d("@@@", "MediaCodecDecoder.decode. stopped.");
            return false;
        }

        if (mMediaDecoder == null) {
        	Log.d("@@@", "MediaCodecDecoder.decode. not prepared.");
            return false;
        }

        boolean gotFrame = false;


        if (!mGotSps) {
        	mByteBuffer.rewind();
	        // Absolute read of the byte after a 4-byte Annex B start code; 0x67 is the NAL header
	        // of an SPS, so input beginning 00 00 00 01 67 starts decoding.
	        int type = mByteBuffer.get(4);

	        if (type != 0x67) {
	            return true;
	        }

	        mByteBuffer.rewind();
    		String logMsg = "";
    		// Absolute get calls leave the buffer position unchanged.
    		for (int idx = 0; idx < 10; ++idx) {
    			logMsg += String.format("%02x ", mByteBuffer.get(idx));
    		}

    		Log.i("@@@", "@@@@ key frame find " + logMsg);
        }

        try {
	        ByteBuffer[] inputBuffers = mMediaDecoder.getInputBuffers();
	        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
	        // 10000 microseconds, i.e. 10 ms, used for both the input and the output wait.
	        final long kTimeOutUs = 10000;
	        int inputBufferIndex = mMediaDecoder.dequeueInputBuffer(kTimeOutUs);

	        if (inputBufferIndex >= 0) {
	            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];

	            // Copies size bytes from position 0, and queues them with timestamp 0 and no
	            // flags.
	            mByteBuffer.rewind();
	            // The duplicate shares content but has its own limit, so exactly size bytes from
	            // index 0 are copied (size 1200 copies bytes 0 to 1199) while mByteBuffer's own
	            // limit is left alone.
	            inputBuffer.put((ByteBuffer) mByteBuffer.duplicate().limit(size));

	            mMediaDecoder.queueInputBuffer(inputBufferIndex, 0, size, 0, 0);

	            // Only one output buffer is polled per input; a frame not ready within the timeout
	            // is released on a later call.
	            int res = mMediaDecoder.dequeueOutputBuffer(info, kTimeOutUs);
	            if (res >= 0) {
	                // Render the decoded frame to the surface
	                mMediaDecoder.releaseOutputBuffer(res, true);
	            } else if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
	                Log.d(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
	            } else if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
	                Log.d(TAG, "INFO_OUTPUT_FORMAT_CHANGED");
	            } else if (res == MediaCodec.INFO_TRY_AGAIN_LATER) {
	                Log.d(TAG, "INFO_TRY_AGAIN_LATER");
	            } else {
	                Log.d(TAG, "res:" + res);
	            }

	            // Set only after a successful queue, so if no input buffer was free the SPS is
	            // looked for again on the next call.
	            mGotSps = true;
	            gotFrame = true;
	        } else {
	        	Log.i("@@@", "no inputBufferIndex find.");
	        }
        } catch (IllegalStateException ex) {
        	Log.i("@@@", "IllegalStateException error.");
        	// Recreates the codec on the current surface if one exists; true is returned so the
        	// caller carries on.
        	reset();

            ex.printStackTrace();
            return true;
        }

        return gotFrame;
      }
    }

	private void deleteMediaDecoder() {
		Log.i("@@@", "deleteMediaDecoder. this:" + this);
		
		synchronized (this) {
			try {
				// release runs in finally even if stop throws. If no decoder exists, the null
				// access is caught and printed, so calling this twice does no further harm.
				try {
					mMediaDecoder.stop();
				} finally {
					mMediaDecoder.release();
					mMediaDecoder = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void addToParent(LinearLayout parentView) {
		// Detaching first avoids adding a view that still has a parent, which the Android view
		// system rejects.
		removeFromParent();
		
		this.mParentView = parentView;
        this.mParentView.addView(this);
	}


	public void codecPause() {
		// Set before deletion so jniOnDecodeRequest skips decoding and returns true instead of
		// reaching a missing decoder.
		mPause = true;
		
		deleteMediaDecoder();
	}
	
	public void codecResume() {
		mPause = false;
		
		// Without a surface, the decoder is created later by surfaceChanged.
		if (mSurfaceCreated) {
			createMediaDecoder(mHolder.getSurface());
		}
	}
	
    public int getDisplayChannel() {
    	return mDisplayChannel;
    }
    
    public int getUserIndex() {
    	return mUserIndex;
    }
    
    
    public boolean jniOnDecodeRequest(int recvSize) {
    	if (mPause) {
    		return true;
    	}

    	// Stays true if decode throws, for example after surfaceDestroyed has cleared the buffer.
    	boolean retBool = true;

    	try {
    		retBool = decode(recvSize);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

        return retBool;
    }
    
    // java Native 공유 메서드
    public void jniRequestH264Buffer(int requestSize) {
    	// The old buffer is handed to allocateByteBuffer too; native code is told the result's
    	// capacity, not requestSize.
    	mByteBuffer = RtpManager.allocateByteBuffer(mByteBuffer, requestSize);
        nativeSetH264BufferPtr(mRtpHandler, mChannelIndex, mUserIndex, mByteBuffer, mByteBuffer.capacity());
	}

	public void removeFromParent() {
		if (mParentView != null) {
			mParentView.removeView(this);
		}
		mParentView = null;
	}
	
	public void reset() {
    	deleteMediaDecoder();
    	
        if (mSurfaceCreated) {
        	createMediaDecoder(mHolder.getSurface());
        }
	}
        
    public void stop() {
    	// The native side is told first; mStopped then makes every later decode return false, and
    	// nothing shown clears it.
    	nativeStopMediaCodec(mRtpHandler, mChannelIndex, mUserIndex);
        mStopped = true;

        deleteMediaDecoder();
    }
        
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    	Log.d("@@@", "surface created.");
    	// Creation happens here rather than in surfaceCreated; setting mSurfaceCreated lets
    	// codecResume and reset create the decoder again later.
    	createMediaDecoder(holder.getSurface());
    	mSurfaceCreated = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	// The decoder is left running; the cleared flag keeps codecResume and reset from creating
    	// one until surfaceChanged runs again.
    	mSurfaceCreated = false;
    	
    	// The buffer goes back to RtpManager and is cleared, so a new one must come through
    	// jniRequestH264Buffer before decoding works again.
    	RtpManager.destroyBuffer(mByteBuffer);
    	mByteBuffer = null;
    	
    	Log.d("@@@", "surface destroyed.");
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the checked exception is rethrown unchanged with no runtime
        // check.
        throw (T) thrown;
    }
}
