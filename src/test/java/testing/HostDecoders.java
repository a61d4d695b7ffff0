package testing;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import stubserver.EpisodeVideo;

/**
 * The device's decoders, given on the host through Robolectric's MediaCodec shadows: a video
 * decoder for the stub server's episodes (H.263, video/3gpp) that hands each frame on as it came.
 * Call install() before a player starts (Robolectric clears the codecs after each test).
 */
public final class HostDecoders {
    public static final String VIDEO_DECODER = "host.h263.decoder";

    private HostDecoders() {
    }

    public static void install() {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_H263);
        MediaCodecInfo.CodecCapabilities capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(format)
                .setIsEncoder(false)
                .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
                .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                .build();
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName(VIDEO_DECODER)
                .setIsSoftwareOnly(true)
                .setCapabilities(capabilities)
                .build());
        ShadowMediaCodec.addDecoder(VIDEO_DECODER,
                new ShadowMediaCodec.CodecConfig(EpisodeVideo.FRAME_SIZE, EpisodeVideo.FRAME_SIZE, (in, out) -> out.put(in)));
    }
}
