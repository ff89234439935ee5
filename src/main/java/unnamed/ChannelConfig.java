package unnamed;

import com.melvifen.video.InitApp;

/**
 * The distribution channel of this build, from the manifest meta-data YYCM_VIDEO_CHANNEL.
 */
public class ChannelConfig {
    private static final ChannelConfig INSTANCE = new ChannelConfig();
    private String channel;

    public static ChannelConfig getInstance() {
        return INSTANCE;
    }

    public String getChannel() {
        if (channel == null) {
            channel = MetaDataReader.readMetaData(InitApp.appContext, "YYCM_VIDEO_CHANNEL");
        }
        return channel;
    }
}
