package support;

import org.junit.After;
import org.junit.Before;

import studio.StudioServer;

/** A test of the app's screens: fresh library state, a server stand-in that answers nothing, this version already installed. */
public abstract class AppTest {
    protected StudioServer server;

    @Before
    public void setUpPhone() throws Exception {
        Phone.reset();
        server = Phone.emptyServer();
        Phone.installedBefore();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
