// Stand-in for Vungle: the ad screen. Probed by name (and named as a class literal) only.
package com.vungle.warren.ui;

public class VungleActivity {
}
