/*
 * Checks whether the player is signed in to Play Games and passes the result both to the host's
 * IChannelListener and to the shared GoogleSaveGame. init has to run first: it initialises the
 * Play Games SDK and creates the sign-in client, and silentSignIn does nothing until then. A check
 * that ends with a player reports that player's id and display name and calls onConnected. Every
 * other outcome reports an empty UserInfo and calls onDisconnected.
 */
package com.ey.sdk.channel.google.tools;

import android.app.Activity;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.listener.IChannelListener;
import com.ey.sdk.base.model.UserInfo;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;

public class GoogleSign {

    public Activity activity;
    /**
     * Null until init runs; silentSignIn tests it before doing anything.
     */
    public GamesSignInClient  signInClient;
    public IChannelListener channelListener;

    public void init(Activity context,IChannelListener listener) {
        activity = context;
        channelListener = listener;
        Log.d("begin to init google play game service sdk...");
        PlayGamesSdk.initialize(context.getApplicationContext());
        signInClient = PlayGames.getGamesSignInClient(context);
    }

    /**
     * Repeats the sign-in check each time the host activity resumes.
     */
    public void onResume() {
        silentSignIn();
    }

    /**
     * Opens no sign-in screen; it runs the same authentication check as onResume.
     */
    public void startSignInIntent() {
        silentSignIn();
    }

    /**
     * Both the authentication query and the player fetch finish in completion listeners, so the
     * method returns at once and callers learn the outcome only through channelListener.
     */
    public final void silentSignIn() {
        if (signInClient != null) {
            Log.d("silentSignIn ================================== begin");
            // A failed check, an unauthenticated result or a failed player fetch sends an empty
            // UserInfo and clears the save client.
            signInClient.isAuthenticated().addOnCompleteListener(authStatus->{
                try {
                    // A failed status task counts as not authenticated, so getResult is reached
                    // only after success.
                    boolean isAuthenticated = (authStatus.isSuccessful() && authStatus.getResult().isAuthenticated());
                    if(isAuthenticated){
                        Log.d("google play game service login successfully.");
                        PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnCompleteListener(task ->{
                            if (!task.isSuccessful()) {
                                Log.d("silentSignIn ================================== failure msg ： "+task.getException());
                                if (channelListener != null) {
                                    channelListener.onLoginResult(new UserInfo());
                                }
                                GoogleSaveGame.getInstance().onDisconnected();
                                return;
                            }
                            String playerId = task.getResult().getPlayerId();
                            String playerName = task.getResult().getDisplayName();
                            Log.d("google play game service login result. playerID:"+playerId+";playerName:"+playerName);
                            Log.d("silentSignIn ================================== success");
                            if (channelListener != null) {
                                UserInfo userInfo = new UserInfo();
                                userInfo.setUid(playerId);
                                userInfo.setName(playerName);
                                channelListener.onLoginResult(userInfo);
                            }
                            // onConnected ignores a repeat of the same id while its client exists,
                            // so a resume does not reopen the picker.
                            GoogleSaveGame.getInstance().onConnected(playerId);
                        });
                    }else{
                        if (channelListener != null) {
                            channelListener.onLoginResult(new UserInfo());
                        }
                        GoogleSaveGame.getInstance().onDisconnected();
                    }
                }catch (Exception e){
                    Log.d("silentSignIn ================================== failure msg ： "+e.getMessage());
                    if (channelListener != null) {
                        channelListener.onLoginResult(new UserInfo());
                    }
                    GoogleSaveGame.getInstance().onDisconnected();
                }
            });
        }
    }

}
