/*
 * Holds one campaign entry with its display text, links, package details, placement and delivery
 * counters, and carries it across process boundaries as a Parcelable. Entries are built from a
 * server JSON object, from a positional constructor that follows the parcel layout, or empty and
 * then filled through setters. For a non-empty object, the JSON constructor ends by setting
 * realCampaignType to -1 and zeroing the counters and flags; the other paths leave them as given.
 * Getters return fields as stored, except getTitle, which turns a null title into an empty string.
 */
package com.ixtetec.xp.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignItem implements Parcelable
{
    /**
     * Image and link fields hold whatever text the JSON or the setters supply; nothing here checks
     * that they are valid URLs.
     */
    private String logoUrl;
    private String pkgName;
    private String pkgVersion;
    /**
     * Type as sent under the JSON campaignType key.
     */
    private int campaignType;
    /**
     * Kept apart from campaignType: the JSON constructor resets it to -1, and only
     * setRealCampaignType changes it after that.
     */
    private int realCampaignType;
    private String downloadUrl;
    private String contentUrl;
    private String appName;
    private String campaignId;
    private String placementId;
    private String placementName;
    private String description;
    /**
     * Read with the strict getInt, so a non-numeric promotion value makes the JSON constructor
     * throw.
     */
    private int promotion;
    private String versionCode;
    private String title;
    private String subtitle;
    /**
     * True only when the JSON status value is exactly "ENABLE"; any other status text gives false.
     */
    private boolean enabled;
    private int order;
    /**
     * dailyLimit and hourlyLimit are never read from JSON; the JSON constructor sets them to 0, so
     * they come only from setters or the positional constructor.
     */
    private int dailyLimit;
    private int hourlyLimit;
    private int promotionPriority;
    private String promotionPic;
    private String expandParameter;
    private int promotionTime;
    private String appAlias;
    private String promotionId;
    private String impressionUrl;
    /**
     * Not read from JSON; it starts at 0 after JSON parsing and changes only through setWeight or
     * the positional constructor.
     */
    private int weight;
    /**
     * Zeroed by the JSON constructor and set only through setTimestamp or the positional
     * constructor.
     */
    private long timestamp;
    /**
     * shown and cached are local flags that are absent from the JSON input; in a parcel they
     * travel as the ints 1 or 0.
     */
    private boolean shown;
    private boolean cached;

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // The field order here is the wire layout: the reader must read the same types in the same
        // order, and the positional constructor takes its arguments in this order too.
        out.writeString(campaignId);
        out.writeString(pkgName);
        out.writeString(pkgVersion);
        out.writeInt(campaignType);
        out.writeInt(realCampaignType);
        out.writeString(logoUrl);
        out.writeString(downloadUrl);
        out.writeString(contentUrl);
        out.writeString(appName);
        out.writeString(description);
        out.writeString(versionCode);
        out.writeString(title);
        out.writeString(subtitle);
        out.writeString(promotionPic);
        out.writeString(expandParameter);
        out.writeString(impressionUrl);
        out.writeString(promotionId);
        out.writeString(appAlias);
        out.writeString(placementName);
        out.writeString(placementId);
        out.writeInt(promotionTime);
        out.writeInt(promotion);
        out.writeInt(dailyLimit);
        out.writeInt(hourlyLimit);
        out.writeInt(weight);
        out.writeInt(order);
        out.writeInt(promotionPriority);
        // timestamp is the only long in the layout and is written with writeLong, so the reader
        // must use readLong at this position.
        out.writeLong(timestamp);
        // Booleans are written as ints, true as 1 and false as 0, and the reader must map them
        // back the same way.
        out.writeInt(shown ? 1 : 0);
        out.writeInt(cached ? 1 : 0);
        out.writeInt(enabled ? 1 : 0);
    }

    /**
     * Android looks up this static field by name to recreate instances from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new CampaignItemCreator();

    /**
     * Leaves every reference field null, numbers at 0 and flags false; this includes
     * realCampaignType, which stays 0 rather than -1.
     */
    public CampaignItem()
    {
    }

    /**
     * Copies every argument as given, with no checks; the argument order mirrors writeToParcel, so
     * a reader can pass values straight through.
     */
    public CampaignItem(String campaignId, String pkgName, String pkgVersion, int campaignType, int realCampaignType, String logoUrl, String downloadUrl, String contentUrl, String appName, String description, String versionCode, String title, String subtitle, String promotionPic, String expandParameter, String impressionUrl, String promotionId, String appAlias, String placementName, String placementId, int promotionTime, int promotion, int dailyLimit, int hourlyLimit, int weight, int order, int promotionPriority, long timestamp, boolean shown, boolean cached, boolean enabled)
    {
        this.campaignId = campaignId;
        this.pkgName = pkgName;
        this.pkgVersion = pkgVersion;
        this.campaignType = campaignType;
        this.realCampaignType = realCampaignType;
        this.logoUrl = logoUrl;
        this.downloadUrl = downloadUrl;
        this.contentUrl = contentUrl;
        this.appName = appName;
        this.description = description;
        this.versionCode = versionCode;
        this.title = title;
        this.subtitle = subtitle;
        this.promotionPic = promotionPic;
        this.expandParameter = expandParameter;
        this.impressionUrl = impressionUrl;
        this.promotionId = promotionId;
        this.appAlias = appAlias;
        this.placementName = placementName;
        this.placementId = placementId;
        this.promotionTime = promotionTime;
        this.promotion = promotion;
        this.dailyLimit = dailyLimit;
        this.hourlyLimit = hourlyLimit;
        this.weight = weight;
        this.order = order;
        this.promotionPriority = promotionPriority;
        this.timestamp = timestamp;
        this.shown = shown;
        this.cached = cached;
        this.enabled = enabled;
    }

    /**
     * Fills fields from a server object, reading only keys that are present, so absent keys keep
     * Java defaults. The strict getInt throws JSONException when a present value is not a number,
     * for example campaignType "abc". Later keys use optInt and optString, which do not throw;
     * optInt gives 0 for a value that is not a number.
     */
    public CampaignItem(JSONObject jObj) throws JSONException
    {
        // A null or empty object returns at once, so the closing defaults below are skipped and
        // realCampaignType stays 0, not -1.
        if (jObj == null || jObj.length() == 0)
        {
            return;
        }
        if (jObj.has("campaignId"))
        {
            // Each read is guarded by has, so an absent key leaves the field at its default
            // instead of throwing.
            this.campaignId = jObj.getString("campaignId");
        }
        if (jObj.has("logoUrl"))
        {
            this.logoUrl = jObj.getString("logoUrl");
        }
        if (jObj.has("pkgName"))
        {
            this.pkgName = jObj.getString("pkgName");
        }
        if (jObj.has("pkgVersion"))
        {
            this.pkgVersion = jObj.getString("pkgVersion");
        }
        if (jObj.has("campaignType"))
        {
            this.campaignType = jObj.getInt("campaignType");
        }
        if (jObj.has("downloadUrl"))
        {
            this.downloadUrl = jObj.getString("downloadUrl");
        }
        // The server key is contentURL, with URL in upper case, not contentUrl.
        if (jObj.has("contentURL"))
        {
            this.contentUrl = jObj.getString("contentURL");
        }
        // The app name arrives under the plain key name.
        if (jObj.has("name"))
        {
            this.appName = jObj.getString("name");
        }
        if (jObj.has("description"))
        {
            this.description = jObj.getString("description");
        }
        // versionCode is read as text; getString turns a numeric value such as 12 into "12".
        if (jObj.has("versionCode"))
        {
            this.versionCode = jObj.getString("versionCode");
        }
        if (jObj.has("title"))
        {
            this.title = jObj.getString("title");
        }
        if (jObj.has("subtitle"))
        {
            this.subtitle = jObj.getString("subtitle");
        }

        if (jObj.has("promotion"))
        {
            this.promotion = jObj.getInt("promotion");
        }

        if (jObj.has("status"))
        {
            // The comparison is case sensitive, so "enable" or "ENABLED" give false; without a
            // status key, enabled stays false.
            this.enabled = "ENABLE".equals(jObj.getString("status"));
        }

        if (jObj.has("order"))
        {
            // From here on the opt getters are used, so a present but non-numeric order becomes 0
            // instead of throwing.
            this.order = jObj.optInt("order");
        }

        if (jObj.has("promotionPriority"))
        {
            this.promotionPriority = jObj.optInt("promotionPriority");
        }

        if (jObj.has("promotionPic"))
        {
            this.promotionPic = jObj.optString("promotionPic");
        }

        if (jObj.has("expandParameter"))
        {
            this.expandParameter = jObj.optString("expandParameter");
        }

        if (jObj.has("impressionUrl"))
        {
            this.impressionUrl = jObj.optString("impressionUrl");
        }

        if (jObj.has("promotionId"))
        {
            this.promotionId = jObj.optString("promotionId");
        }

        if (jObj.has("promotionTime"))
        {
            this.promotionTime = jObj.optInt("promotionTime");
        }

        if (jObj.has("appAlias"))
        {
            this.appAlias = jObj.optString("appAlias");
        }

        if (jObj.has("placementName"))
        {
            this.placementName = jObj.optString("placementName");
        }

        if (jObj.has("placementId"))
        {
            this.placementId = jObj.optString("placementId");
        }
        // These values are not taken from the JSON even if the keys exist. They are reset so each
        // parsed item starts with cleared counters and flags, and realCampaignType is marked -1
        // until setRealCampaignType is called.
        this.dailyLimit = 0;
        this.hourlyLimit = 0;
        this.weight = 0;
        this.timestamp = 0;
        this.shown = false;
        this.cached = false;
        this.realCampaignType = -1;
    }

    public final String getImpressionUrl()
    {
        return this.impressionUrl;
    }

    public final boolean isShown()
    {
        return this.shown;
    }

    public final boolean isCached()
    {
        return this.cached;
    }

    public final String getPlacementId()
    {
        return this.placementId;
    }

    public final int getRealCampaignType()
    {
        return this.realCampaignType;
    }

    public final void setRealCampaignType(int realCampaignType)
    {
        this.realCampaignType = realCampaignType;
    }

    public final void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public final void setAppName(String appName)
    {
        this.appName = appName;
    }

    public final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public final String getAppName()
    {
        return appName;
    }

    public final void setDescription(String des)
    {
        this.description = des;
    }

    public final void setShown(boolean shown)
    {
        this.shown = shown;
    }

    public final void setWeight(int weight)
    {
        this.weight = weight;
    }

    public final String getDescription()
    {
        return description;
    }

    public final void setCampaignId(String campaignId)
    {
        this.campaignId = campaignId;
    }

    public final void setCached(boolean cached)
    {
        this.cached = cached;
    }

    public final void setCampaignType(int campaignType)
    {
        this.campaignType = campaignType;
    }

    public final int getWeight()
    {
        return weight;
    }

    public final void setPackageName(String packageName)
    {
        this.pkgName = packageName;
    }

    public final void setDailyLimit(int dailyLimit)
    {
        this.dailyLimit = dailyLimit;
    }

    public final long getTimestamp()
    {
        return timestamp;
    }

    public final void setHourlyLimit(int hourlyLimit)
    {
        this.hourlyLimit = hourlyLimit;
    }

    public final void setPkgVersion(String pkgVersion)
    {
        this.pkgVersion = pkgVersion;
    }

    public final String getCampaignId()
    {
        return campaignId;
    }

    public final void setLogoUrl(String logourl)
    {
        this.logoUrl = logourl;
    }

    public final void setPromotionTime(int promotionTime)
    {
        this.promotionTime = promotionTime;
    }

    public final String getPackageName()
    {
        return pkgName;
    }

    public final void setContentUrl(String contentUrl)
    {
        this.contentUrl = contentUrl;
    }

    public final void setPromotion(int promotion)
    {
        this.promotion = promotion;
    }

    public final String getPkgVersion()
    {
        return pkgVersion;
    }

    public final void setDownloadUrl(String downloadUrl)
    {
        this.downloadUrl = downloadUrl;
    }

    public final void setOrder(int order)
    {
        this.order = order;
    }

    public final int getCampaignType()
    {
        return campaignType;
    }

    public final void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    public final void setPromotionPriority(int promotionPriority)
    {
        this.promotionPriority = promotionPriority;
    }

    public final String getLogoUrl()
    {
        return logoUrl;
    }

    public final void setPromotionId(String promotionId)
    {
        this.promotionId = promotionId;
    }

    public final int getDailyLimit()
    {
        return dailyLimit;
    }

    public final void setAppAlias(String appAlias)
    {
        this.appAlias = appAlias;
    }

    public final int getHourlyLimit()
    {
        return hourlyLimit;
    }

    public final void setPlacementName(String placementName)
    {
        this.placementName = placementName;
    }

    public final String getContentUrl()
    {
        return contentUrl;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final String getDownloadUrl()
    {
        return downloadUrl;
    }

    public final void setPromotionPic(String promotionPic)
    {
        this.promotionPic = promotionPic;
    }

    public final String getSubtitle()
    {
        return subtitle;
    }

    public final void setExpandParameter(String expandParameter)
    {
        this.expandParameter = expandParameter;
    }

    public final String getPromotionId()
    {
        return promotionId;
    }

    public final void setImpressionUrl(String impressionUrl)
    {
        this.impressionUrl = impressionUrl;
    }

    public final String getAppAlias()
    {
        return appAlias;
    }

    public final void setPlacementId(String placementId)
    {
        this.placementId = placementId;
    }

    public final String getPlacementName()
    {
        return placementName;
    }

    public final int getPromotionTime()
    {
        return promotionTime;
    }

    public final int getPromotion()
    {
        return promotion;
    }

    public final String getTitle()
    {
        // Never returns null: a missing title comes back as an empty string, unlike the other text
        // getters.
        return title == null ? "" : title;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    public final int getOrder()
    {
        return order;
    }

    public final int getPromotionPriority()
    {
        return promotionPriority;
    }

    public final String getPromotionPic()
    {
        return promotionPic;
    }

    public final String getExpandParameter()
    {
        return expandParameter;
    }
}
