/*
 * Tests NetworkApi against BackendStub after a guest login, and how getResult turns a call into a
 * Result. The chat and scene-doc tests follow the server's ask-then-poll flow, reading keepPoll or
 * needPoll to know when to stop; the getResult tests hand it lambdas that throw or return built
 * Retrofit responses. Failures come back as NetworkException, whose code is checked against
 * ErrorCode or an HTTP status.
 */
package com.cf.chateva.network

import android.provider.Settings
import com.cf.android.commonlib.network.exception.NetworkException
import com.cf.baojin.login.LoginAPI
import com.cf.baojin.login.observer.UserCallback
import com.cf.chateva.R
import com.cf.chateva.bean.request.ChatFunction
import com.cf.chateva.bean.response.DocGenerateState
import com.cf.chateva.network.model.BaseResponse
import com.cf.chateva.network.model.ResponseCommon
import com.cf.chateva.testing.Sessions
import com.cf.stub.server.BackendStub
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import retrofit2.Response
import java.io.IOException

/** NetworkApi against the backend stand-in, and BaseNetworkApi.getResult's rules. */
@RunWith(RobolectricTestRunner::class)
class NetworkApiTest {
    /**
     * Runs before each test; Sessions.guest logs in with the Android id read from settings, so
     * that id is set first.
     */
    @Before fun signIn() {
        // A device always has an ANDROID_ID; Robolectric's has none until set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        Sessions.guest()
    }

    @Test fun chatQuestionIsAnsweredAfterPolling() = runBlocking {
        val asked = NetworkApi.askQuestion(ChatFunction.FREE_CHAT.id, "什么是复利？", null).getOrThrow()
        assertTrue(asked.keepPoll)
        assertEquals("什么是复利？", asked.questionContent)
        var answer = NetworkApi.getAnswer(asked.questionId).getOrThrow()
        var polls = 1
        // At most five getAnswer calls in all; if the answer still asks to be polled after them,
        // the next assertion fails.
        while (answer.keepPoll && polls < 5) {
            answer = NetworkApi.getAnswer(asked.questionId).getOrThrow()
            polls++
        }
        assertFalse(answer.keepPoll)
        assertTrue(answer.content, answer.content.contains("什么是复利"))
    }

    @Test fun sceneArticleStreamsThenListsAndDeletes() = runBlocking {
        val scene = NetworkApi.getSceneList("0", 1, 100).getOrThrow().data!!.items.first()
        val field = scene.showConfig!!.formInputs.first().field
        // Each step carries one chunk of the article; its answerOffset tells the next poll where
        // to resume, and the chunks appended in order must equal the stored document.
        var step = NetworkApi.streamGenerateSceneDoc(scene.id, "标题", mapOf(field to "春天的公园")).getOrThrow().data!!
        val text = StringBuilder(step.doc.docContent)
        while (step.poll.needPoll) {
            step = NetworkApi.streamPollSceneDoc(step.doc.id, step.answerOffset).getOrThrow().data!!
            text.append(step.doc.docContent)
        }
        assertEquals(DocGenerateState.SUCCESS.value, step.doc.status)
        assertTrue(text.contains("春天的公园"))
        val id = step.doc.id
        assertEquals(text.toString(), NetworkApi.getDocDetail(id).getOrThrow().data!!.docDetail!!.docContent)
        assertTrue(NetworkApi.listSceneDoc(1, 20).getOrThrow().data!!.items.any { it.id == id })

        NetworkApi.deleteDoc(listOf(id)).getOrThrow()
        assertFalse(NetworkApi.listSceneDoc(1, 20).getOrThrow().data!!.items.any { it.id == id })
        // After deletion the detail call fails with SERVER_ERROR and the server's own message, not
        // with an empty result.
        val gone = NetworkApi.getDocDetail(id).exceptionOrNull() as NetworkException
        assertEquals(ErrorCode.SERVER_ERROR, gone.code)
        assertEquals("文档不存在", gone.message)
    }

    @Test fun ioFailureIsRetriedOnceButHttpErrorIsNot() = runBlocking {
        var calls = 0
        // The first call throws IOException and the second succeeds, so two calls mean getResult
        // retried exactly once.
        val ok = NetworkApi.getResult {
            calls++
            if (calls == 1) throw IOException("reset")
            Response.success(BaseResponse(ResponseCommon()))
        }
        assertTrue(ok.isSuccess)
        assertEquals(2, calls)

        val before = BackendStub.requests("/chat/skill_tutorial").size
        // While down, the stub answers with HTTP 503, which reaches the caller as the exception's
        // code; the finally block restores it so later tests see a working server.
        BackendStub.down = true
        try {
            assertEquals(503, (NetworkApi.getSkillList().exceptionOrNull() as NetworkException).code)
        } finally {
            BackendStub.down = false
        }
        // Exactly one more request was logged, so an HTTP error is not retried.
        assertEquals(before + 1, BackendStub.requests("/chat/skill_tutorial").size)
    }

    @Test fun emptyBodyOrMissingRespCommonIs601() = runBlocking {
        // A null body and a body with no ResponseCommon both map to VALUE_IS_NULL.
        val empty = NetworkApi.getResult { Response.success<BaseResponse>(null) }
        assertEquals(ErrorCode.VALUE_IS_NULL, (empty.exceptionOrNull() as NetworkException).code)
        val bare = NetworkApi.getResult { Response.success(BaseResponse(null)) }
        assertEquals(ErrorCode.VALUE_IS_NULL, (bare.exceptionOrNull() as NetworkException).code)
    }

    @Test fun tokenReplacedByRefreshIsRefusedAndLogsOut() {
        val old = LoginAPI.getUserInfo()!!.token
        var result: Int? = null
        LoginAPI.refreshToken(object : UserCallback {
            override fun onSuccess() { result = 0 }
            override fun onFail(errCode: Int, errMsg: String?) { result = errCode }
        })
        Sessions.waitFor { result != null }
        assertEquals(0, result)
        assertNotEquals(old, LoginAPI.getUserInfo()!!.token)

        // Putting back the token the refresh replaced makes the next request carry a refused
        // token; it fails with OFFLINE_TOKEN, and the app then logs out and shows the login_off
        // toast.
        LoginAPI.getUserInfo()!!.token = old
        val e = runBlocking { NetworkApi.getVipInfo() }.exceptionOrNull() as NetworkException
        assertEquals(ErrorCode.OFFLINE_TOKEN, e.code)
        Sessions.waitFor { !LoginAPI.isLogin() }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_off), ShadowToast.getTextOfLatestToast())
    }
}
