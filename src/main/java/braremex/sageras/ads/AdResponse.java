/*
 * Gson model for the ad reply: the JSON "ads" array becomes a list of AdResponse entries.
 */
package braremex.sageras.ads;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdResponse {

    public static class NativeAds {
        @SerializedName("ads")
        public List<AdResponse> ads = null;
    }

}
