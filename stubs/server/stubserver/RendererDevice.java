// Stand-in for the TV that UPnP casts to (a device that can't be had here): a MediaRenderer LocalDevice
// for the jUPnP registry whose AVTransport and RenderingControl services answer their actions, report
// their state through LastChange events, and record what they are told. It shows no picture.
package stubserver;

import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.ManufacturerDetails;
import org.jupnp.model.meta.ModelDetails;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.model.types.UnsignedIntegerTwoBytes;
import org.jupnp.support.avtransport.AbstractAVTransportService;
import org.jupnp.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.jupnp.support.avtransport.lastchange.AVTransportVariable;
import org.jupnp.support.lastchange.LastChangeAwareServiceManager;
import org.jupnp.support.lastchange.LastChangeParser;
import org.jupnp.support.model.Channel;
import org.jupnp.support.model.DeviceCapabilities;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.StorageMedium;
import org.jupnp.support.model.TransportAction;
import org.jupnp.support.model.TransportInfo;
import org.jupnp.support.model.TransportSettings;
import org.jupnp.support.model.TransportState;
import org.jupnp.support.renderingcontrol.AbstractAudioRenderingControl;
import org.jupnp.support.renderingcontrol.lastchange.ChannelVolume;
import org.jupnp.support.renderingcontrol.lastchange.RenderingControlLastChangeParser;
import org.jupnp.support.renderingcontrol.lastchange.RenderingControlVariable;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class RendererDevice {

    /** What the TV was told, in order: "SetAVTransportURI <uri>", "Play", "Pause", "Stop", "Seek <time>", "SetVolume <n>", "SetMute <b>". */
    public final List<String> received = new CopyOnWriteArrayList<>();
    public volatile String uri = "";
    public volatile TransportState state = TransportState.NO_MEDIA_PRESENT;
    public volatile String position = "00:00:00";
    public volatile int volume = 10;
    public volatile boolean mute;

    private final LocalDevice device;
    private final LastChangeAwareServiceManager<AVTransport> avTransportManager;
    private final LastChangeAwareServiceManager<RenderingControl> renderingControlManager;

    @SuppressWarnings("unchecked")
    public RendererDevice(String friendlyName) throws Exception {
        AnnotationLocalServiceBinder binder = new AnnotationLocalServiceBinder();
        LocalService<AVTransport> avTransportService = binder.read(AVTransport.class);
        AVTransport avTransport = new AVTransport();
        avTransportManager = manager(avTransportService, avTransport, new AVTransportLastChangeParser());
        avTransportService.setManager(avTransportManager);
        LocalService<RenderingControl> renderingControlService = binder.read(RenderingControl.class);
        RenderingControl renderingControl = new RenderingControl();
        renderingControlManager = manager(renderingControlService, renderingControl, new RenderingControlLastChangeParser());
        renderingControlService.setManager(renderingControlManager);
        device = new LocalDevice(new DeviceIdentity(new UDN(UUID.randomUUID())),
                new UDADeviceType("MediaRenderer", 1),
                new DeviceDetails(friendlyName, new ManufacturerDetails("stand-in"), new ModelDetails("RendererDevice")),
                new LocalService[]{avTransportService, renderingControlService});
    }

    public LocalDevice getDevice() {
        return device;
    }

    private static <T extends org.jupnp.support.lastchange.LastChangeDelegator> LastChangeAwareServiceManager<T> manager(
            LocalService<T> service, T instance, LastChangeParser parser) {
        return new LastChangeAwareServiceManager<T>(service, parser) {
            @Override
            protected T createServiceInstance() {
                return instance;
            }
        };
    }

    private void transport(TransportState newState) {
        state = newState;
        avTransportManager.getImplementation().getLastChange().setEventedValue(0, new AVTransportVariable.TransportState(newState));
        avTransportManager.fireLastChange();
    }

    public class AVTransport extends AbstractAVTransportService {
        @Override
        public void setAVTransportURI(UnsignedIntegerFourBytes instanceId, String currentURI, String currentURIMetaData) {
            received.add("SetAVTransportURI " + currentURI);
            uri = currentURI;
            position = "00:00:00";
            getLastChange().setEventedValue(0, new AVTransportVariable.AVTransportURI(java.net.URI.create(currentURI)));
            transport(TransportState.STOPPED);
        }

        @Override
        public void play(UnsignedIntegerFourBytes instanceId, String speed) {
            received.add("Play");
            transport(TransportState.PLAYING);
        }

        @Override
        public void pause(UnsignedIntegerFourBytes instanceId) {
            received.add("Pause");
            transport(TransportState.PAUSED_PLAYBACK);
        }

        @Override
        public void stop(UnsignedIntegerFourBytes instanceId) {
            received.add("Stop");
            transport(TransportState.STOPPED);
        }

        @Override
        public void seek(UnsignedIntegerFourBytes instanceId, String unit, String target) {
            received.add("Seek " + target);
            position = target;
        }

        @Override
        public PositionInfo getPositionInfo(UnsignedIntegerFourBytes instanceId) {
            // The track length is fixed at ten minutes whatever the URI, and the position only
            // changes on Seek, never while PLAYING, whereas a real renderer reports the media's
            // own duration and an advancing playback time.
            return new PositionInfo(1, "00:10:00", uri, position, position);
        }

        @Override
        public TransportInfo getTransportInfo(UnsignedIntegerFourBytes instanceId) {
            return new TransportInfo(state);
        }

        @Override
        public MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId) {
            return new MediaInfo(uri, "");
        }

        @Override
        public DeviceCapabilities getDeviceCapabilities(UnsignedIntegerFourBytes instanceId) {
            return new DeviceCapabilities(new StorageMedium[]{StorageMedium.NETWORK});
        }

        @Override
        public TransportSettings getTransportSettings(UnsignedIntegerFourBytes instanceId) {
            return new TransportSettings();
        }

        @Override
        protected TransportAction[] getCurrentTransportActions(UnsignedIntegerFourBytes instanceId) {
            return new TransportAction[]{TransportAction.Play, TransportAction.Pause, TransportAction.Stop, TransportAction.Seek};
        }

        @Override
        public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
            return new UnsignedIntegerFourBytes[]{getDefaultInstanceID()};
        }

        /**
         * The next URI is dropped and the call still succeeds, whereas a renderer that supports
         * this action keeps the URI to play after the current one.
         */
        @Override
        public void setNextAVTransportURI(UnsignedIntegerFourBytes instanceId, String nextURI, String nextURIMetaData) {
        }

        /**
         * Record, Next, Previous and the two mode setters succeed without doing anything, so
         * getTransportSettings still reports its defaults after SetPlayMode.
         */
        @Override
        public void record(UnsignedIntegerFourBytes instanceId) {
        }

        @Override
        public void next(UnsignedIntegerFourBytes instanceId) {
        }

        @Override
        public void previous(UnsignedIntegerFourBytes instanceId) {
        }

        @Override
        public void setPlayMode(UnsignedIntegerFourBytes instanceId, String newPlayMode) {
        }

        @Override
        public void setRecordQualityMode(UnsignedIntegerFourBytes instanceId, String newRecordQualityMode) {
        }
    }

    public class RenderingControl extends AbstractAudioRenderingControl {
        @Override
        public boolean getMute(UnsignedIntegerFourBytes instanceId, String channelName) {
            return mute;
        }

        /**
         * SetMute is recorded but fires no LastChange event, unlike SetVolume here and unlike a
         * real RenderingControl, which reports Mute through LastChange, so subscribers never learn
         * of a mute change.
         */
        @Override
        public void setMute(UnsignedIntegerFourBytes instanceId, String channelName, boolean desiredMute) {
            received.add("SetMute " + desiredMute);
            mute = desiredMute;
        }

        @Override
        public UnsignedIntegerTwoBytes getVolume(UnsignedIntegerFourBytes instanceId, String channelName) {
            return new UnsignedIntegerTwoBytes(volume);
        }

        @Override
        public void setVolume(UnsignedIntegerFourBytes instanceId, String channelName, UnsignedIntegerTwoBytes desiredVolume) {
            volume = desiredVolume.getValue().intValue();
            received.add("SetVolume " + volume);
            getLastChange().setEventedValue(0, new RenderingControlVariable.Volume(new ChannelVolume(Channel.Master, volume)));
            renderingControlManager.fireLastChange();
        }

        @Override
        protected Channel[] getCurrentChannels() {
            return new Channel[]{Channel.Master};
        }

        @Override
        public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
            return new UnsignedIntegerFourBytes[]{getDefaultInstanceID()};
        }
    }
}
