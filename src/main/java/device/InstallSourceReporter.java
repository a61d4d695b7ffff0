/*
 * Collects three install attribution values: the dist code, the install source and gpsAdid. Each
 * is kept in AppPrefs until the server confirms it. reportInstallSource sends the held values
 * together with the in-memory adid through DramaRepository, with this object as the result
 * callback. onSuccess reads per-field acknowledgement flags and echoed values from the result map,
 * and clears each local value and its pref once the echo matches what is held. Once all three are
 * acknowledged and the server's adid equals the local one, further reports are skipped. Failures
 * are ignored, so values stay until a later report succeeds.
 */
package device;

import com.garvebex.drama.MyApplication;
import com.garvebex.drama.bean.request.InstallSourceRequest;

import app.common.CommonUtils;

import io.reactivex.internal.disposables.ListCompositeDisposable;

import java.util.Map;

import app.storage2.AppPrefs;

import app.api.DramaRepository;

import callback.ResultCallback;

public class InstallSourceReporter implements ResultCallback {

    /**
     * Monitor for the double-checked creation in getInstance.
     */
    public static final Object lock = new Object();
    public static InstallSourceReporter instance;

    public String distCode;
    public String installSource;
    public String gpsAdid;
    /**
     * Held only in memory, unlike the three values that are persisted through AppPrefs.
     */
    public String adid;
    /**
     * The adid last echoed by the server, compared with adid to decide whether reporting is
     * finished.
     */
    public String serverAdid;

    /**
     * These flags are sticky: onSuccess ORs new answers into them, so once true they stay true.
     */
    public boolean distCodeReceived = false;
    public boolean installSourceReceived = false;
    public boolean gpsAdidReceived = false;

    public ListCompositeDisposable disposables = new ListCompositeDisposable();

    /**
     * Reloads values still pending from prefs, so unsent values survive a restart.
     */
    public InstallSourceReporter() {
        distCode = AppPrefs.getInstance().getTraceDistCode();
        installSource = AppPrefs.getInstance().getTraceInstallSource();
        gpsAdid = AppPrefs.getInstance().getTraceGoogleAdid();
    }

    public static InstallSourceReporter getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) instance = new InstallSourceReporter();
            }
        }
        return instance;
    }

    public void reportInstallSource() {
        try {
            // 三个参数只需要成功一次
            if ((distCodeReceived && installSourceReceived && gpsAdidReceived) && (CommonUtils.hasText(serverAdid) && serverAdid.equals(adid))) {
                return;
            }
            // With all three values blank there is nothing to send, even if an adid is set.
            if (CommonUtils.isBlank(distCode) && CommonUtils.isBlank(installSource) && CommonUtils.isBlank(gpsAdid)) {
                return;
            }
            InstallSourceRequest request = new InstallSourceRequest();
            request.distCode = distCode;
            request.installSource = installSource;
            request.gpsAdid = gpsAdid;
            request.adid = adid;
            // Asynchronous: the outcome comes back through onSuccess or onFailure on this object.
            DramaRepository.getInstance().reportInstallSource(MyApplication.instance, disposables, this, request);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setAdid(String adid) {
        if (CommonUtils.hasText(adid)) {
            this.adid = adid;
        }
    }

    @Override
    public void onFailure(String key, int type, int code, Map map) {

    }

    /**
     * Blank input is ignored; otherwise the value is persisted first, so it survives a restart
     * before the next report.
     */
    public void setDistCode(String distCode) {
        if (CommonUtils.hasText(distCode)) {
            AppPrefs.getInstance().setTraceDistCode(distCode);
            this.distCode = distCode;
        }
    }

    public void setGpsAdid(String gpsAdid) {
        if (CommonUtils.hasText(gpsAdid)) {
            AppPrefs.getInstance().setTraceGoogleAdid(gpsAdid);
            this.gpsAdid = gpsAdid;
        }
    }

    public void setInstallSource(String installSource) {
        if (CommonUtils.hasText(installSource)) {
            AppPrefs.getInstance().setTraceInstallSource(installSource);
            this.installSource = installSource;
        }
    }

    @Override
    public void onSuccess(Object response, int type, Map map) {
        // Each flag key must hold a Boolean; a missing key makes the unboxing cast throw.
        this.distCodeReceived = this.distCodeReceived || (boolean) map.get("distCode");
        this.installSourceReceived = this.installSourceReceived || (boolean) map.get("installSource");
        this.gpsAdidReceived = this.gpsAdidReceived || (boolean) map.get("gpsAdid");
        // Concatenation turns a missing echo into the text "null", which never equals a held
        // value.
        String _distCode = "" + map.get("_distCode");
        String _installSource = "" + map.get("_installSource");
        String _gpsAdid = "" + map.get("_gpsAdid");

        String adid = (String) map.get("adid");
        if (CommonUtils.hasText(adid)) {
            this.serverAdid = adid;
        }

        // A value is cleared only if it equals the server's echo: if setDistCode changed it while
        // the request was in flight, the echo differs and the new value is kept for the next
        // report.
        if (distCodeReceived && _distCode.equals(distCode)) {
            distCode = null;
            AppPrefs.getInstance().clearTraceDistCode();
        }
        if (installSourceReceived && _installSource.equals(installSource)) {
            installSource = null;
            AppPrefs.getInstance().clearTraceInstallSource();
        }
        if (gpsAdidReceived && _gpsAdid.equals(gpsAdid)) {
            gpsAdid = null;
            AppPrefs.getInstance().clearTraceGoogleAdid();
        }

    }

}
