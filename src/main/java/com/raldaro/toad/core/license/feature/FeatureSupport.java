package com.raldaro.toad.core.license.feature;

import com.raldaro.toad.core.IConnector;
import com.raldaro.toad.core.license.LicenseServer;
import com.raldaro.toad.services.StatusMessageEvent;
import com.raldaro.toad.services.StatusMessageEventType;
import com.raldaro.toad.services.StatusMessageService;

import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.osgi.util.NLS;

/**
 * Tells whether a feature is licensed for a connection.
 */
@Creatable
public class FeatureSupport {

    /**
     * Asks the licence server for the feature; when it is not licensed, tells the user.
     * 
     * @return true when the feature may be used on the connection
     */
    public boolean ensureFeatureAvailable(Feature feature, IConnector cn) {
        if (LicenseServer.isLicensed(feature.name(), cn.getDisplayName())) {
            return true;
        }
        StatusMessageService.getInstance().showMessage(new StatusMessageEvent(StatusMessageEventType.ERROR,
                NLS.bind("{0} is not licensed for {1}.", feature, cn.getDisplayName())));
        return false;
    }
}
