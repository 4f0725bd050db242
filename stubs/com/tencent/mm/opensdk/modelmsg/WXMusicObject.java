// Stand-in for the WeChat OpenSDK: shared music.
package com.tencent.mm.opensdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;
    public String musicDataUrl;
    public String musicLowBandUrl;
    public String musicLowBandDataUrl;
}
