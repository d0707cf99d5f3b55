// Stand-in for the game's main activity, which the game engine provides.
package jp.co.pelsarix.fzgex;

public class MainActivity extends android.app.Activity {
}
