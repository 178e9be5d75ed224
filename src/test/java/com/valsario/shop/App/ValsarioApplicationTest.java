/*
 * Checks, under Robolectric, that starting the application registers each plugin under the name
 * callers use, with the expected type, and that an unknown name gives null. It also checks that
 * the messaging session holder received a notification config and the application instance.
 */
package com.valsario.shop.App;

import com.valsario.shop.App.IMConfig.NimSessionHolder;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Upgrade.UpdateHost;
import com.valsario.shop.api.ClientAgentManager;
import com.valsario.shop.api.PayPluginApi;
import com.valsario.shop.config.ConfigService;
import com.valsario.shop.log.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ValsarioApplicationTest {

    @Test
    public void startInitialisesEveryPluginTheAppLooksUp() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ValsarioApplication);
        // The static app context must be the very instance Robolectric created.
        assertSame(RuntimeEnvironment.getApplication(), ValsarioApplication.getAppContext());

        assertTrue(ValsarioApplication.findPlugin("EVENT_MGR") instanceof EventManagerApi);
        assertTrue(ValsarioApplication.findPlugin("ENGINE_MGR") instanceof EngineService);
        assertTrue(ValsarioApplication.findPlugin("CFG_MGR") instanceof ConfigService);
        assertTrue(ValsarioApplication.findPlugin(ClientAgentManager.MANAGER_NAME) instanceof PayPluginApi);
        assertTrue(ValsarioApplication.findPlugin("UPGRADE_MGR") instanceof UpdateHost);
        assertTrue(ValsarioApplication.findPlugin("LOG_UI") instanceof Logger);
        assertTrue(ValsarioApplication.findPlugin("LOG_BUSI") instanceof Logger);
        // These plugins are only required to exist; their types are not checked.
        for (String name : new String[]{"LOGIN_INFO", "USER_INFO_MGR", "ASSET_INFO", "LocalPageCacheMgr"}) {
            assertNotNull(name, ValsarioApplication.findPlugin(name));
        }
        // A name with nothing registered yields null rather than an exception.
        assertNull(ValsarioApplication.findPlugin("NO_SUCH_PLUGIN"));

        // NIM was initialised with the options of NimOptionsProvider.
        assertNotNull(NimSessionHolder.getNotificationConfig());
        assertSame(RuntimeEnvironment.getApplication(), NimSessionHolder.getContext());
    }
}
