/*
 * Shared @Before setup for the VK tests: fills VKApiServer with three users and user 1's two
 * friendships, lets a subclass inspect MRGSVK through beforeStart, starts MRGService with VK
 * params aimed at vkServer, and resumes MainActivity. login then drives MRGSVK.login and signs in
 * user 1.
 */
package ru.pelraro.mrgservice.authentication.vk;

import android.app.Activity;

import com.my.ifly.Answers;
import com.my.ifly.MainActivity;
import com.my.ifly.User;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ru.pelraro.mrgservice.MRGSExternalSDKParams;
import ru.pelraro.mrgservice.MRGSPlatform;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.MRGServiceParams;

import standin.MRGSServer;
import standin.VKApiServer;

/**
 * The VK API's users 1 (plays; friends 2, who plays, and 3, who doesn't); MRGS started with VK
 * against the stand-in servers, and the game's activity resumed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class VKSetup {
    final MRGSServer mrgsServer = new MRGSServer();
    final VKApiServer vkServer = new VKApiServer();
    Activity game;

    /** What MRGSVK knows before MRGS starts. */
    void beforeStart() {
    }

    @Before
    public void startMrgs() throws Exception {
        mrgsServer.addApp("10", "secret");
        vkServer.addUser(1, "Ivan", "Petrov", true);
        vkServer.addUser(2, "Olga", "Ivanova", true);
        vkServer.addUser(3, "Petr", "Sidorov", false);
        vkServer.addFriends(1, 2);
        vkServer.addFriends(1, 3);
        // Sits after the server data and before MRGService.service, the only point where a test
        // sees MRGSVK uninitialised.
        beforeStart();
        MRGSExternalSDKParams external = MRGSExternalSDKParams.newInstance();
        // The API base is vkServer's address with /method appended.
        external.vkParams = MRGSExternalSDKParams.VKParams.init(51000001, vkServer.url() + "/method");
        MRGService.service(RuntimeEnvironment.getApplication(),
                MRGServiceParams.init("10", "secret", MRGSPlatform.ANDROID, mrgsServer.url()), external);
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    Object login(List<String> scopes, int permissions) {
        return Answers.await(answer -> {
            MRGSVK.getInstance().login(scopes, Answers.login(answer));
            // Signs in user 1 with the given permission bits once login has opened the sign-in;
            // the answer, credentials or MRGSError, is returned as is.
            User.signInVK(game, vkServer, 1, permissions);
        });
    }
}
