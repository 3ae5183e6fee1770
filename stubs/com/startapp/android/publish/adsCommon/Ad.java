/* Stand-in for the StartApp SDK: the ad that its callbacks hand over. */
package com.startapp.android.publish.adsCommon;

public class Ad {
}
