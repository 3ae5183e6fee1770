/* Stand-in for the Facebook Audience Network SDK: the ad that its callbacks hand over. */
package com.facebook.ads;

public interface Ad {
}
