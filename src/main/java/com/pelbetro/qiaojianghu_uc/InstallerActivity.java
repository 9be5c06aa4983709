/*
 * Channel package subclass that inherits the shared InstallerActivity unchanged.
 */
package com.pelbetro.qiaojianghu_uc;

public class InstallerActivity extends com.pelbetro.qiaojianghu.InstallerActivity {

}
