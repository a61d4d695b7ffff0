package testing;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;

/** What Google's sign-in screen gives back to the app's login screens. */
public final class GoogleSignIn {
    /** The avatar of the accounts this screen signs in. */
    public static final String PICTURE = "https://pics.example/ann.png";

    private GoogleSignIn() {
    }

    /** The account sub (Ann, with an ID token naming it and PICTURE), or a cancel when sub is null. */
    public static Intent result(String sub) {
        Intent result = new Intent();
        if (sub == null) {
            result.putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        } else {
            String claims = "{\"sub\":\"" + sub + "\",\"name\":\"Ann\",\"email\":\"ann@mail.test\",\"picture\":\"" + PICTURE + "\"}";
            Base64.Encoder url = Base64.getUrlEncoder().withoutPadding();
            String idToken = url.encodeToString("{\"alg\":\"RS256\"}".getBytes(StandardCharsets.UTF_8)) + "."
                    + url.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".sig";
            result.putExtra("googleSignInAccount", GoogleSignInAccount.zaa(sub, idToken, "ann@mail.test", "Ann",
                    null, null, null, 0L, sub, Collections.emptySet()));
        }
        return result;
    }
}
