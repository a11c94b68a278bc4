package flipboard.service;

import flipboard.json.JsonSerializationWrapper;
import flipboard.model.ConfigService;
import flipboard.model.ConfigServices;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

class FlipboardManager$28 implements RemoteWatchedFile.Observer {
    final FlipboardManager manager;

    FlipboardManager$28(FlipboardManager flipboardManager) {
        this.manager = flipboardManager;
    }

    @Override
    public final void onFileLoaded(String fileName, byte[] data, boolean remoteFetched) {
        // Built separately and swapped in at the end, so servicesById is never seen half filled.
        ConcurrentHashMap concurrentHashMap = new ConcurrentHashMap();
        // A null parse result still replaces configServices, but it leaves servicesById and
        // readLaterServiceList as they were.
        this.manager.configServices = JsonSerializationWrapper.fromJsonBytes(data, ConfigServices.class);
        if (this.manager.configServices != null) {
            ConfigServices configServices = this.manager.configServices;
            FlipboardManager flipboardManager = FlipboardManager.instance;
            // Filtered before indexing, so services dropped by filterServices never reach
            // servicesById.
            configServices.services = FlipboardManager.filterServices(this.manager.configServices.services);
            for (ConfigService configService : this.manager.configServices.services) {
                // Only main services are marked fromServer. Read-later services are not.
                configService.fromServer = true;
                concurrentHashMap.put(configService.id, configService);
            }
            if (this.manager.configServices.readLaterServices != null) {
                for (ConfigService configService2 : this.manager.configServices.readLaterServices) {
                    configService2.isReadLaterService = true;
                    // Read-later entries are added after main services, so a shared id ends up
                    // mapped to the read-later entry.
                    concurrentHashMap.put(configService2.id, configService2);
                }
                this.manager.readLaterServices = this.manager.configServices.readLaterServices;
            } else {
                this.manager.readLaterServices = new ArrayList();
            }
            this.manager.servicesById = concurrentHashMap;
        }
    }

    @Override
    public final void onLoadFailed(String message) {
        FlipboardManager.log.warn("fail loading services: %s", message);
    }

    @Override
    public final void onMaintenance(String message) {
        FlipboardManager.log.warn("fail loading services, maintenance: %s", message);
    }
}
