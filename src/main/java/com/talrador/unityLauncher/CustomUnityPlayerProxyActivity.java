/*
 * Hands over from the installer to the game: starts U3dGfanActivity with a copy of this intent's
 * extras, if there are any, then finishes so this screen does not stay behind it.
 */
package com.talrador.unityLauncher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pelbetro.qiaojianghu.U3dGfanActivity;

/**
 * 安装程序完成后由此进入游戏：带着原 Intent 的参数启动 Unity 游戏界面，然后关闭自己
 */
public class CustomUnityPlayerProxyActivity extends Activity
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.i("Installer", "CustomUnityPlayerProxyActivity start game");
		Intent intent = new Intent(this, U3dGfanActivity.class);
		if (getIntent().getExtras() != null)
			intent.putExtras(getIntent().getExtras());
		startActivity(intent);
		finish();
	}
}
