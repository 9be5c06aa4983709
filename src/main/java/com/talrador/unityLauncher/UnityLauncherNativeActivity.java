/*
 * Native Unity player activity: when the application's install_split metadata flag is true,
 * getPackageCodePath returns InstallerUtils.getGameDataLocalPath instead of the parent's path,
 * logging the flag each call.
 */
package com.talrador.unityLauncher;

import android.os.Bundle;
import android.util.Log;

import com.talrador.installer.InstallerUtils;
import com.unity3d.player.UnityPlayerNativeActivity;

public class UnityLauncherNativeActivity extends UnityPlayerNativeActivity
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
    public String getPackageCodePath() 
    {
    	boolean install_split = InstallerUtils.getMetaBoolByApplicatin(this, "install_split");
    	Log.i("Installer", "getPackageCodePath" + String.valueOf(install_split));
    	return (install_split == true ? InstallerUtils.getGameDataLocalPath(this) : super.getPackageCodePath());
    }
}
