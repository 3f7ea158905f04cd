/* Stand-in for the Unity engine's player (not the engine): the game's view, a plain coloured panel,
   and the engine's receiving end of UnitySendMessage, which prints one line per message and keeps it
   in `sent` for the runner and the tests. */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static final List<String> sent = new ArrayList<>();
    public boolean mPaused = false;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(21, 101, 192));
        TextView label = new TextView(context);
        label.setText("Tic Tac Toe (Unity game view)");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        System.out.println("[Unity] game view created");
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        sent.add(method + " " + message);
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }

    public void pause() {
        mPaused = true;
        System.out.println("[Unity] pause");
    }

    public void resume() {
        mPaused = false;
        System.out.println("[Unity] resume");
    }

    public void destroy() {
        System.out.println("[Unity] destroy");
    }
}
