package com.android.jsbcmasterapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.sort.ChannelManage;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app the way its users do, under Robolectric against the backend stand-in: the
 * launcher (Welcome) first, then the screens it leads to. Test classes extend it.
 */
public abstract class AppRun {

    /** Robolectric, with the backend stand-in kept outside the sandbox: one server per JVM. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("stubserver.").build();
        }
    }

    @BeforeClass
    public static void startServer() {
        // On a device Retrofit sees a Dalvik VM and answers on the main thread, where the app's
        // callbacks touch views: the host lets Retrofit pick its platform as it would there.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppRun.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    private static StubServer server;

    /** Each test class is a run of its own: its server goes with it. */
    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Each test is a new process: no channel store yet (the singleton of an earlier run points at
     * its files) and no local receivers of an earlier run's screens.
     */
    @Before
    public void freshProcess() throws ReflectiveOperationException {
        ChannelManage.channelManage = null;
        Field local = LocalBroadcastManager.class.getDeclaredField("mInstance");
        local.setAccessible(true);
        local.set(null, null);
    }

    /** Lets answers still on their way reach this run's screens, not the next test's. */
    @After
    public void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Steps of a test that may throw. */
    public interface Call {
        void run() throws Exception;
    }

    /** Runs the steps with the backend stand-in stopped, then starts it again. */
    public static void withServerDown(Call steps) throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT).stop();
        try {
            steps.run();
        } finally {
            StubServer.start(StubServer.DEFAULT_PORT);
        }
    }

    /** Lets the main looper and the server's answers run until the condition holds (10 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) Assert.fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start the next screen and returns the intent it used. */
    public static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor("a screen started from " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the screen the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Cold start: Welcome until it hands over, then the screen it starts (MainActivity). */
    public static MainActivity startApp() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        Intent main = nextStarted(welcome);
        Assert.assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return launch(main);
    }
}
