/*
 * Stands in for the native side of VideoDevice: the render buffer a channel's decoded video is
 * drawn into. The mixed channel's buffer goes to the device in ConferenceServer, which fills it with
 * the first frame. The other natives (mixer renderers, buffer reads) do nothing.
 */
package standin.mvlib;

import java.nio.ByteBuffer;

import kr.co.telbelio.device.VideoDevice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = VideoDevice.class, isInAndroidSdk = false)
public class ShadowVideoDevice {
    @Implementation
    protected void nativeSetRenderBuffer(int h, int channel, ByteBuffer buffer, int dataSize) {
        ConferenceServer.get().setRenderBuffer(h, channel, buffer);
    }
}
