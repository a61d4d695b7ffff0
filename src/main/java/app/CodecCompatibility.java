/*
 * Reorders or filters the decoder list that ExoPlayer's default MediaCodecSelector reports, so
 * that decoders named in two vendor lists, or recorded as failed while running, are moved back or
 * dropped. createFilteredSelector drops decoders recorded through markFailed. It moves
 * list-matched decoders, and on devices that isMediaTek flags any decoder whose name contains
 * "mtk", behind the rest, and it returns the default list if nothing is left.
 * createSoftwareFirstSelector drops list-matched decoders and puts software decoders ahead of
 * hardware ones. The shared failedDecoders set is written by markFailed and read by the filtered
 * selector, always with lower-cased names.
 */
package app;

import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

public abstract class CodecCompatibility {
    private static final String TAG = "MediaCodecCompatibility";
    /**
     * Name fragments that isProblematic matches as lower-cased substrings, so entries that differ
     * only in case, like the two omx avc names, match the same decoders.
     */
    public static final String[] mtkDecoderNames;

    /**
     * Fragments checked by isProblematic after the MTK list, in the same case-insensitive
     * substring way.
     */
    public static final String[] otherVendorDecoderNames;

    /**
     * Lower-cased names recorded by markFailed; wrapped with Collections.synchronizedSet so that
     * single add and contains calls from different threads do not corrupt the set.
     */
    public static final Set failedDecoders =  Collections.synchronizedSet(new HashSet<>());

    static {
        mtkDecoderNames = new String[]{"c2.mtk.avc.decoder", "c2.mtk.vp9.decoder", "omx.mtk.video.decoder.avc",
                        "OMX.MTK.VIDEO.DECODER.AVC", "c2.mtk.hevc.decoder", "omx.mtk.video.decoder.hevc"};
        otherVendorDecoderNames = new String[] { "OMX.allwinner.video.decoder.avc", "OMX.rk.video_decoder.avc", "OMX.broadcom.video_decoder.tunnel" };

    }

    /**
     * Each query reads failedDecoders afresh, so a decoder marked after this selector was created
     * is skipped on every later query.
     */
    public static MediaCodecSelector createFilteredSelector() {
        return new MediaCodecSelector() {
            @Override
            public List getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunneledDecoder) throws MediaCodecUtil.DecoderQueryException {
                // The unfiltered default list is kept as it is because it is also the fallback
                // returned when filtering leaves nothing.
                List decoders = MediaCodecSelector.DEFAULT.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunneledDecoder);
                List filteredDecoders = new ArrayList();
                List problematicDecoders = new ArrayList();
                Log.d(CodecCompatibility.TAG, "原始解码器数量: " + decoders.size() + ", MIME类型: " + mimeType);
                Iterator iterator = decoders.iterator();

                // The outer while(true) runs once: the inner loop drains the iterator, and the
                // code after it returns on both branches.
                while(true) {
                    while(iterator.hasNext()) {
                        MediaCodecInfo info = (MediaCodecInfo)iterator.next();
                        String name = info.name;
                        // The order of checks matters: a known-failed decoder is dropped even if
                        // it also matches a vendor list, and a list match is caught before the
                        // MediaTek name test, so each decoder lands in at most one list.
                        if (CodecCompatibility.isKnownFailed(name)) {
                            Log.w(CodecCompatibility.TAG, "跳过已知失败的解码器: " + name);
                        } else if (CodecCompatibility.isProblematic(name)) {
                            Log.w(CodecCompatibility.TAG, "检测到有问题的解码器: " + name + " (MIME: " + mimeType + ")");
                            problematicDecoders.add(info);
                        } else if (CodecCompatibility.isMediaTek() && name.toLowerCase().contains("mtk")) {
                            Log.w(CodecCompatibility.TAG, "MTK设备检测到MTK解码器: " + name + ", 放到列表末尾");
                            problematicDecoders.add(info);
                        } else {
                            filteredDecoders.add(info);
                            Log.d(CodecCompatibility.TAG, "保留解码器: " + name);
                        }
                    }

                                    // Demoted decoders are appended after every kept decoder and
                                    // keep their original relative order, so they sit at the end
                                    // of the returned list.
                                    if (!problematicDecoders.isEmpty()) {
                                        Log.i(CodecCompatibility.TAG, "添加有问题的解码器作为备选: " + problematicDecoders.size() + " 个");
                                        filteredDecoders.addAll(problematicDecoders);
                                    }

                                    // This is empty only when every reported decoder was known
                                    // failed or the default list was empty; the original list,
                                    // failed decoders included, is then returned instead of an
                                    // empty one.
                                    if (filteredDecoders.isEmpty()) {
                                        Log.w(CodecCompatibility.TAG, "过滤后没有可用解码器，使用原始列表 (MIME: " + mimeType + ")");
                                        return decoders;
                                    } else {
                                        Log.i(CodecCompatibility.TAG, "最终解码器数量: " + filteredDecoders.size() + " (MIME: " + mimeType + ")");
                                        return filteredDecoders;
                                    }
                                }
                            }
                        };
                    }


                    /**
                     * Unlike the filtered selector, this one never reads failedDecoders, so
                     * decoders passed to markFailed can still be returned here.
                     */
                    public static MediaCodecSelector createSoftwareFirstSelector() {
                        return new MediaCodecSelector() {
                            @Override
                            public List getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunneledDecoder) throws MediaCodecUtil.DecoderQueryException {
                                List decoders = MediaCodecSelector.DEFAULT.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunneledDecoder);
                                List softwareDecoders = new ArrayList();
                                List hardwareDecoders = new ArrayList();
                                Log.d(CodecCompatibility.TAG, "软解码器优先模式，原始解码器数量: " + decoders.size() + ", MIME类型: " + mimeType);
                                Iterator iterator = decoders.iterator();

                                while(true) {
                                    while(iterator.hasNext()) {
                                        MediaCodecInfo info = (MediaCodecInfo)iterator.next();
                                        String name = info.name;
                                        if (CodecCompatibility.isProblematic(name)) {
                                            Log.w(CodecCompatibility.TAG, "跳过有问题的解码器: " + name + " (MIME: " + mimeType + ")");
                                        } else if (info.hardwareAccelerated) {
                                            hardwareDecoders.add(info);
                                            Log.d(CodecCompatibility.TAG, "硬解码器: " + name);
                                        } else {
                                            softwareDecoders.add(info);
                                            Log.d(CodecCompatibility.TAG, "软解码器: " + name);
                                        }
                                    }

                                                    // Software decoders come first and each group keeps
                                                    // the default order; for example a default list
                                                    // [hwA, swB, hwC] becomes [swB, hwA, hwC].
                                                    List orderedDecoders = new ArrayList();
                                                    orderedDecoders.addAll(softwareDecoders);
                                                    orderedDecoders.addAll(hardwareDecoders);
                                                    // This is empty only when every reported decoder
                                                    // matched a vendor list or none were reported; the
                                                    // unfiltered list, list-matched decoders included,
                                                    // is then returned.
                                                    if (orderedDecoders.isEmpty()) {
                                                        Log.w(CodecCompatibility.TAG, "没有可用解码器，使用原始列表 (MIME: " + mimeType + ")");
                                                        return decoders;
                                                    } else {
                                                        Log.i(CodecCompatibility.TAG, "软解码器优先模式，最终解码器数量: " + orderedDecoders.size() + " (软解: " + softwareDecoders.size() + ", 硬解: " + hardwareDecoders.size() + ")");
                                                        return orderedDecoders;
                                                    }
                                                }
                                            }
                                        };
                                    }

                                    /**
                                     * A null name is ignored, and the name is lower-cased so that
                                     * later lookups ignore case; marking the same name twice
                                     * leaves the set unchanged but logs again.
                                     */
                                    public static void markFailed(String decoderName) {
                                        if (decoderName != null) {
                                            failedDecoders.add(decoderName.toLowerCase());
                                            Log.w("MediaCodecCompatibility", "标记解码器为失败: " + decoderName);
                                        }
                                    }

                                    /**
                                     * Returns false for null; otherwise an exact match that
                                     * ignores case, unlike the substring test in isProblematic.
                                     */
                                    public static boolean isKnownFailed(String decoderName) {
                                        return decoderName != null && failedDecoders.contains(decoderName.toLowerCase());
                                    }

                                    /**
                                     * A name counts as problematic if it contains any listed
                                     * fragment, ignoring case; for example
                                     * "OMX.MTK.VIDEO.DECODER.AVC.secure" lower-cases to a string
                                     * that contains "omx.mtk.video.decoder.avc", so it returns
                                     * true.
                                     */
                                    public static boolean isProblematic(String decoderName) {
                                        if (decoderName == null) {
                                            return false;
                                        } else {
                                            String lowerName = decoderName.toLowerCase();
                                            String[] mtkNames = mtkDecoderNames;
                                            int count = mtkNames.length;

                                            int index;
                                            String otherName;
                                            for(index = 0; index < count; ++index) {
                                                otherName = mtkNames[index];
                                                if (lowerName.contains(otherName.toLowerCase())) {
                                                    return true;
                                                }
                                            }

                                            // The loop variables are reused for the second list;
                                            // the first match in either list returns at once.
                                            count = otherVendorDecoderNames.length;

                                            for(index = 0; index < count; ++index) {
                                                otherName = otherVendorDecoderNames[index];
                                                if (lowerName.contains(otherName.toLowerCase())) {
                                                    return true;
                                                }
                                            }

                                            return false;
                                        }
                                    }

                                    /**
                                     * Any hardware or board value that contains the letters "mt"
                                     * anywhere counts, so a hardware value "mt6765" gives true;
                                     * the manufacturer is tested only for the whole word
                                     * "mediatek".
                                     */
                                    public static boolean isMediaTek() {
                                        String hardware = Build.HARDWARE.toLowerCase();
                                        String board = Build.BOARD.toLowerCase();
                                        String manufacturer = Build.MANUFACTURER.toLowerCase();
                                        return hardware.contains("mt") || hardware.contains("mediatek") || board.contains("mt") || manufacturer.contains("mediatek");
                                    }

                                    /**
                                     * Lists the default decoders for a query that is neither
                                     * secure nor tunneled; any exception, including the decoder
                                     * query exception, is caught and logged, so this never throws
                                     * to its caller.
                                     */
                                    public static void logDecoders(String mimeType) {
                                        try {
                                            List decoders = MediaCodecSelector.DEFAULT.getDecoderInfos(mimeType, false, false);
                                            Log.i("MediaCodecCompatibility", "=== 可用解码器列表 (MIME: " + mimeType + ") ===");

                                    for(int i = 0; i < decoders.size(); ++i) {
                                                MediaCodecInfo info = (MediaCodecInfo)decoders.get(i);
                                                Log.i("MediaCodecCompatibility", String.format("[%d] %s (硬件加速: %s, 安全: %s)", i, info.name, info.hardwareAccelerated, info.secure));
                                            }

                                            Log.i("MediaCodecCompatibility", "=== 解码器列表结束 ===");
                                        } catch (Exception e) {
                                            Log.e("MediaCodecCompatibility", "获取解码器列表失败", e);

                                        }
                                    }

                                    /**
                                     * Calls isMediaTek, so the flag it reports is the same check
                                     * the filtered selector uses.
                                     */
                                    public static String getDeviceInfo() {
                                        return "设备信息: 制造商=" + Build.MANUFACTURER + ", 型号=" + Build.MODEL + ", 硬件=" + Build.HARDWARE + ", 主板=" + Build.BOARD + ", SDK=" + Build.VERSION.SDK_INT + ", MTK设备=" + isMediaTek();
                                    }
                                }
