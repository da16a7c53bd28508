/*
 * Drives the sign-in flow for game services and opens the leaderboard. signIn tries a silent
 * sign-in or opens the sign-in screen with request code 1000. The activity must pass that result's
 * Intent to handleSignInResult, which stores the account and opens the leaderboard, or shows the
 * failure message in a dialog. The account is kept only in this helper's memory.
 */
package utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.dorlario.gulamchor.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class GoogleSignInHelper {

    private Activity activity;
    /**
     * Null until a silent sign-in succeeds or handleSignInResult receives a success.
     */
    private GoogleSignInAccount account;
    String logTag = "llbord";

    public GoogleSignInHelper(Activity activity) {
        this.activity = activity;
    }

    public GoogleSignInAccount getAccount() {
        return account;
    }

    /**
     * Checks only the stored field and does not ask Play services.
     */
    public boolean isSignedIn() {
        boolean signedIn = (account != null);
        Log.d(logTag, "ll1: " + signedIn);
        return signedIn;
    }

    /**
     * If the silent request fails, the sign-in screen is opened as the non-silent path opens it,
     * so its result comes back under request code 1000.
     */
    public void signIn(boolean silent) {
        final GoogleSignInClient googleSignInClient =
                GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);

        if (silent) {
            // The listener is registered against the activity, so the Tasks API drops it once the
            // activity stops.
            googleSignInClient.silentSignIn().addOnCompleteListener(activity, new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) {
                        // A silent success only stores the account. Unlike the interactive path,
                        // it does not open the leaderboard.
                        account = task.getResult();
                        Log.d("leaderbord", "Silent SignIn onComplete: ");
                    } else {
                        Intent intent = googleSignInClient.getSignInIntent();
                        activity.startActivityForResult(intent, 1000);
                    }
                }
            });
        } else {
            Intent intent = googleSignInClient.getSignInIntent();
            activity.startActivityForResult(intent, 1000);
        }
    }

    /**
     * Expects the Intent from onActivityResult for request code 1000.
     */
    public void handleSignInResult(Intent data) {
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result.isSuccess()) {
            account = result.getSignInAccount();
            showLeaderboard(account);
        } else {
            String message = result.getStatus().getStatusMessage();
            // Falls back to the app's own message when the status carries none.
            if (message == null || message.isEmpty()) {
                message = activity.getString(R.string.sign_in_failed);
            }

            new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
        }

    }

    /**
     * The leaderboard id comes from a string resource, and the screen opens with request code
     * 9004, which this class does not handle.
     */
    public void showLeaderboard(GoogleSignInAccount account) {
        Games.getLeaderboardsClient(activity, account).getLeaderboardIntent(activity.getString(R.string.google_leaderboard_id))
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                activity.startActivityForResult(intent, 9004);
            }
        });
    }
}
