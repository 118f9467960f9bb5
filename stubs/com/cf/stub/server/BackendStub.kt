// Stand-in for the app's backend, which can't be had here: the chat/scene/document API behind
// AppInfo.NETWORK_URL, the login SDK's account server (same host), the cloud-config download, the
// OCPA and data-report receivers and the pay/message-centre pages. A small HTTP server on
// 127.0.0.1 (JDK com.sun.net.httpserver + Gson) that answers from the requests it gets and the
// state it keeps in memory, per user; the catalogues come from stubs/data/*.json. The chat answer
// and the article text are made from the question and the form (a plain stand-in for the model). No one is VIP:
// past the free questions and articles of config.json's free_uses, asking and writing answer 5512001.
package com.cf.stub.server

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlin.random.Random

object BackendStub {
    /** When true every endpoint answers HTTP 503. */
    @Volatile
    var down = false

    private var base: String? = null
    private val gson = Gson()
    private val received = HashMap<String, MutableList<String>>()
    private val smsCodes = ConcurrentHashMap<String, Pair<String, Long>>()

    // Error codes, as network/ErrorCode.kt and the login screens read them.
    private const val NEED_LOGIN = 4001004
    private const val REFRESH_TOKEN_INVALID = 4914004
    private const val SERVER_ERROR = 5001001
    private const val INVALID_TOKEN = 5510002
    private const val OFFLINE_TOKEN = 5510003
    private const val CODE_OVERTIME = 4552002
    private const val CODE_ERROR = 4552003
    private const val PHONE_BOUND = 5511010
    private const val NEED_VIP = 5512001

    // login_type values of user_info.
    private const val TYPE_DEVICE = 1
    private const val TYPE_WECHAT = 4
    private const val TYPE_MOBILE = 3

    private const val POLL_MS = 300
    private const val CHUNK = 40

    private class Fail(val ret: Int, msg: String) : RuntimeException(msg)

    private class Account(val uid: String, var loginType: Int, var phone: String?, var nickname: String)
    private class Question(val id: String, val text: String, val answer: String, var polls: Int = 0)
    private class Doc(
        val id: String, val owner: String, val scene: JsonObject, val title: String,
        val argument: Map<String, String>, val text: String, val createTime: Long,
    )

    private var nextUid = 100001
    private val accounts = HashMap<String, Account>()
    private val accountByKey = HashMap<String, String>() // "phone:…", "device:…", "wx:…" -> uid
    private val tokens = HashMap<String, String>()        // token -> uid
    private val refreshTokens = HashMap<String, String>() // refresh token -> uid
    private val revoked = HashSet<String>()
    private val questions = HashMap<String, Question>()
    private val docs = ArrayList<Doc>()
    private val messages = HashMap<String, MutableList<Boolean>>() // owner -> read flags
    private val used = HashMap<String, Int>() // "questions:owner", "articles:owner" -> free uses taken

    private val chatData by lazy { load("chat.json") }
    private val sceneData by lazy { load("scenes.json") }
    private val configData by lazy { load("config.json") }

    /** Starts the server once per JVM, sets chateva.backend and returns the base URL ending in '/'. */
    @Synchronized
    fun start(): String {
        val url = base ?: run {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            server.createContext("/") { serve(it) }
            server.executor = Executors.newCachedThreadPool { r -> Thread(r, "BackendStub").apply { isDaemon = true } }
            server.start()
            "http://127.0.0.1:${server.address.port}/".also { base = it }
        }
        System.setProperty("chateva.backend", url)
        return url
    }

    /** JSON bodies received on [path], oldest first. */
    fun requests(path: String): List<String> = synchronized(received) { received[path]?.toList() ?: emptyList() }

    /** The last code "sent" to [phone]. */
    fun smsCode(phone: String): String? = smsCodes[phone]?.first

    private fun load(name: String): JsonObject =
        JsonParser.parseString(File("stubs/data/$name").readText()).asJsonObject

    private fun serve(ex: HttpExchange) {
        val path = ex.requestURI.path
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        synchronized(received) { received.getOrPut(path) { mutableListOf() }.add(body) }
        if (down) return send(ex, 503, "text/plain", "down")
        if (ex.requestMethod == "GET" && path != "/cloud_config") {
            return send(ex, 200, "text/html; charset=utf-8", "<html><body><h3>$path</h3><p>本地替身页面</p></body></html>")
        }
        val handler: (JsonObject) -> JsonObject = routes[path] ?: when {
            path.startsWith("/ocpa/") -> { _ -> ok(0, "ok", "ret" to 1) }
            path.startsWith("/datarpt") -> { _ -> ok() }
            else -> null
        } ?: return send(ex, 404, "text/plain", "no such endpoint: $path")
        val reply = try {
            val req = if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject
            synchronized(this) { handler(req) }
        } catch (e: Fail) {
            ok(e.ret, e.message ?: "")
        } catch (e: Exception) {
            ok(SERVER_ERROR, e.toString())
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply))
    }

    private fun send(ex: HttpExchange, code: Int, type: String, text: String) {
        val bytes = text.toByteArray()
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun ok(ret: Int = 0, msg: String = "ok", vararg fields: Pair<String, Any?>) = JsonObject().apply {
        add("resp_common", JsonObject().apply { addProperty("ret", ret); addProperty("msg", msg) })
        fields.forEach { (k, v) -> add(k, if (v is JsonElement) v else gson.toJsonTree(v)) }
    }

    private fun data(value: Any?) = ok(0, "ok", "data" to value)

    private fun JsonObject.str(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString
    private fun JsonObject.int(key: String, def: Int): Int = get(key)?.takeIf { !it.isJsonNull }?.asInt ?: def
    private val JsonObject.common: JsonObject get() = getAsJsonObject("common") ?: JsonObject()

    // ---------------------------------------------------------------- accounts and tokens

    /** The signed-in account of the request; with [required] false, null when it carries no token. */
    private fun caller(req: JsonObject, required: Boolean = true): Account? {
        val token = req.common.str("token")
        if (token.isNullOrEmpty()) {
            if (required) throw Fail(NEED_LOGIN, "请先登录")
            return null
        }
        if (token in revoked) throw Fail(OFFLINE_TOKEN, "登录已失效，请重新登录")
        val uid = tokens[token] ?: throw Fail(INVALID_TOKEN, "token不合法")
        return accounts[uid] ?: throw Fail(INVALID_TOKEN, "token不合法")
    }

    /** Documents and messages belong to the signed-in user, else to the device. */
    private fun owner(req: JsonObject): String = caller(req, false)?.uid ?: "device:${req.common.str("device_id")}"

    private fun account(key: String, type: Int, phone: String?, name: String): Account {
        accountByKey[key]?.let { uid -> accounts[uid]?.let { return it } }
        val uid = (nextUid++).toString()
        return Account(uid, type, phone, name).also {
            accounts[uid] = it
            accountByKey[key] = uid
            messages[uid] = mutableListOf(false) // a welcome message
        }
    }

    private fun login(account: Account): JsonObject {
        val token = UUID.randomUUID().toString().replace("-", "")
        val refresh = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = account.uid
        refreshTokens[refresh] = account.uid
        return data(mapOf(
            "token" to token, "token_expired_seconds" to "604800",
            "refresh_token" to refresh, "refresh_token_expired_seconds" to "2592000", "uid" to account.uid,
        ))
    }

    private fun checkCode(req: JsonObject): String {
        val phone = req.str("phone_number") ?: ""
        val sent = smsCodes[phone] ?: throw Fail(CODE_ERROR, "验证码错误")
        if (System.currentTimeMillis() - sent.second > 5 * 60_000) throw Fail(CODE_OVERTIME, "验证码已过期")
        if (sent.first != req.str("code")) throw Fail(CODE_ERROR, "验证码错误")
        smsCodes.remove(phone)
        return phone
    }

    private fun masked(phone: String) = if (phone.length == 11) phone.take(3) + "****" + phone.takeLast(4) else phone

    /** Binds a phone line ([key], with its number when known) to the signed-in account (a guest becomes a phone user). */
    private fun bindPhone(req: JsonObject, key: String, phone: String?): JsonObject {
        val me = caller(req)!!
        val other = accountByKey[key]
        if (other != null && other != me.uid) throw Fail(PHONE_BOUND, "该手机号已绑定其他账号")
        accountByKey[key] = me.uid
        me.phone = phone
        me.loginType = TYPE_MOBILE
        me.nickname = masked(phone ?: "手机用户")
        return login(me)
    }

    /** One-click login: the carrier's token vouches for this device's SIM line, whose number the stand-in can't know. */
    private fun simLine(req: JsonObject): String {
        if (req.str("token").isNullOrEmpty()) throw Fail(SERVER_ERROR, "一键登录失败")
        return "sim:${req.common.str("device_id")}"
    }

    /** No one is VIP here: each owner has config.json's free_uses of [kind] ("questions", "articles"), then NEED_VIP. */
    private fun useFree(req: JsonObject, kind: String) {
        val key = "$kind:${owner(req)}"
        val taken = used[key] ?: 0
        if (taken >= configData.getAsJsonObject("free_uses").get(kind).asInt) throw Fail(NEED_VIP, "免费次数已用完，开通会员可继续使用")
        used[key] = taken + 1
    }

    private fun logoutAll(uid: String) {
        tokens.entries.removeIf { (t, u) -> (u == uid).also { if (it) revoked.add(t) } }
        refreshTokens.values.removeIf { it == uid }
    }

    // ---------------------------------------------------------------- chat

    private fun skillTitle(functionId: String?): String? = chatData.getAsJsonArray("skill_tutorial")
        .map { it.asJsonObject }.firstOrNull { it.str("function_id") == functionId }?.str("title")

    /** The stand-in for the language model: an answer built from the question's words. */
    private fun answer(text: String, functionId: String?): String {
        val topic = text.trim().trimEnd('？', '?', '。', '!', '！').take(20)
        val head = skillTitle(functionId)?.let { "【$it】" } ?: ""
        return "${head}关于「$topic」，我的回答是：\n" +
            "1. 你的问题共${text.length}个字，核心是「$topic」。\n" +
            "2. 建议先想清楚「$topic」要达到的目标，再一步一步去做。\n" +
            "3. 需要更具体的内容，可以补充细节再问我。"
    }

    /** The stand-in for speech recognition: a transcript made from the recording's size. */
    private fun transcript(base64: String): String {
        val bytes = Base64.getDecoder().decode(base64).size
        return "一段约${maxOf(1, bytes / 4000)}秒的语音（${bytes}字节）"
    }

    private fun chatReply(q: Question, done: Boolean) = ok(0, "ok",
        "question_id" to q.id, "content" to if (done) q.answer else "", "question_content" to q.text,
        "keep_poll" to !done, "delay" to POLL_MS, "model_id" to 1)

    // ---------------------------------------------------------------- scenes and documents

    private fun scene(id: String?): JsonObject = sceneData.getAsJsonArray("scenes").map { it.asJsonObject }
        .firstOrNull { it.str("scene_id") == id } ?: throw Fail(SERVER_ERROR, "场景不存在")

    private fun samples(): List<JsonObject> = sceneData.getAsJsonArray("samples").map { it.asJsonObject }

    /** The article: built from the scene, the title line and the form's values. */
    private fun article(scene: JsonObject, title: String, args: Map<String, String>): String {
        val names = scene.getAsJsonObject("show_config")?.getAsJsonArray("form_inputs")
            ?.associate { it.asJsonObject.str("field") to it.asJsonObject.str("name") } ?: emptyMap()
        val values = args.filterValues { it.isNotBlank() }
        val sb = StringBuilder("${scene.str("title")}\n\n按照你的要求（$title），内容如下。\n\n")
        values.forEach { (field, value) ->
            sb.append("${names[field] ?: field}：$value。围绕「$value」展开，结合实际情况把要点写清楚，让读者一看就懂。\n")
        }
        sb.append("\n总结：本文围绕${values.values.joinToString("、")}写成，可按需要修改后使用。")
        return sb.toString()
    }

    private fun docJson(doc: Doc, content: String = doc.text, done: Boolean = true) = JsonObject().apply {
        addProperty("doc_id", doc.id)
        addProperty("title", doc.title)
        addProperty("doc_content", content)
        addProperty("doc_word_count", doc.text.length)
        addProperty("status", if (done) 1 else 0)
        addProperty("model_id", 1)
        addProperty("create_time", doc.createTime)
        add("scene", doc.scene)
        add("argument", gson.toJsonTree(doc.argument))
    }

    private fun newDoc(req: JsonObject): Doc {
        val scene = scene(req.str("sample_code"))
        val args = JsonParser.parseString(req.str("arg") ?: "{}").asJsonObject.entrySet()
            .associate { (k, v) -> k to (if (v.isJsonPrimitive) v.asString else v.toString()) }
        val title = req.str("title") ?: ""
        return Doc(UUID.randomUUID().toString(), owner(req), scene, title, args, article(scene, title, args),
            System.currentTimeMillis() / 1000).also { docs.add(it) }
    }

    private fun myDoc(req: JsonObject): Doc {
        val owner = owner(req)
        return docs.firstOrNull { it.id == req.str("doc_id") && it.owner == owner } ?: throw Fail(SERVER_ERROR, "文档不存在")
    }

    private fun page(req: JsonObject, all: List<Any>): Map<String, Any> {
        val num = req.int("page_num", 1).coerceAtLeast(1)
        val size = req.int("page_size", 20).coerceAtLeast(1)
        val total = (all.size + size - 1) / size
        return mapOf(
            "items" to all.drop((num - 1) * size).take(size), "item_total" to all.size,
            "prev_page" to num - 1, "next_page" to if (num < total) num + 1 else 0,
            "page_num" to num, "page_size" to size, "page_total" to total, "has_more" to (num < total),
        )
    }

    // ---------------------------------------------------------------- endpoints

    private val routes: Map<String, (JsonObject) -> JsonObject> = mapOf(
        // login SDK
        "/sms/send_code" to { req ->
            val phone = req.str("phone_number") ?: ""
            if (!Regex("1\\d{10}").matches(phone)) throw Fail(SERVER_ERROR, "手机号格式错误")
            val code = (100000 + Random.nextInt(900000)).toString()
            smsCodes[phone] = code to System.currentTimeMillis()
            println("[BackendStub] SMS code for $phone (${req.str("scene")}): $code")
            ok()
        },
        "/user/login/phone" to { req ->
            val phone = checkCode(req)
            login(account("phone:$phone", TYPE_MOBILE, phone, masked(phone)))
        },
        "/user/bind_device/phone" to { req -> caller(req); checkCode(req).let { bindPhone(req, "phone:$it", it) } },
        "/user/login/one_click" to { req -> login(account(simLine(req), TYPE_MOBILE, null, "手机用户")) },
        "/user/bind_device/one_click" to { req -> bindPhone(req, simLine(req), null) },
        "/user/login/wx_app" to { req ->
            val code = req.str("wx_code")?.takeIf { it.isNotEmpty() } ?: throw Fail(SERVER_ERROR, "微信授权失败")
            login(account("wx:$code", TYPE_WECHAT, null, "微信用户"))
        },
        "/user/login/device" to { req ->
            val id = req.getAsJsonArray("device_identify")?.firstOrNull()?.asJsonObject?.str("device_id_val")
                ?: req.common.str("device_id") ?: throw Fail(SERVER_ERROR, "缺少设备标识")
            login(account("device:$id", TYPE_DEVICE, null, "游客"))
        },
        "/api/sdk/user/bind" to { req ->
            val bind = req.getAsJsonObject("bind") ?: JsonObject()
            val uid = tokens[bind.str("token")]
            if (uid == null || uid != bind.str("uid")) throw Fail(INVALID_TOKEN, "token不合法")
            login(accounts.getValue(uid))
        },
        "/user/change_token" to { req ->
            val uid = refreshTokens.remove(req.str("refresh_token") ?: "") ?: throw Fail(REFRESH_TOKEN_INVALID, "refresh_token失效")
            req.common.str("token")?.let { if (tokens.remove(it) != null) revoked.add(it) }
            val login = login(accounts.getValue(uid)).getAsJsonObject("data")
            data(mapOf("token" to login.str("token"), "refresh_token" to login.str("refresh_token")))
        },
        "/user/check_token" to { req -> caller(req); ok() },
        "/usermix/user_info" to { req ->
            val me = caller(req)!!
            data(mapOf("user_info" to mapOf(
                "token" to req.common.str("token"), "uid" to me.uid, "avatar" to "", "nickname" to me.nickname,
                "login_type" to me.loginType, "email" to "", "phone_num" to (me.phone ?: ""),
            )))
        },
        "/user/logout" to { req ->
            val token = req.common.str("token") ?: ""
            caller(req)
            tokens.remove(token)
            revoked.add(token)
            ok()
        },
        "/user/destroy" to { req ->
            val me = caller(req)!!
            logoutAll(me.uid)
            accounts.remove(me.uid)
            accountByKey.values.removeIf { it == me.uid }
            docs.removeIf { it.owner == me.uid }
            ok()
        },
        // chat
        "/chat/free_chat_tutorial" to { _ -> ok(0, "ok", "tutorial_list" to chatData.get("free_chat_tutorial")) },
        "/chat/skill_tutorial" to { _ -> ok(0, "ok", "tutorial_list" to chatData.get("skill_tutorial")) },
        "/chat/feedback_labels" to { _ -> ok(0, "ok", "labels" to chatData.get("feedback_labels")) },
        "/chat/ask_question" to { req ->
            caller(req, false)
            val text = req.str("question")?.takeIf { it.isNotBlank() }
                ?: req.str("question_base64")?.takeIf { it.isNotEmpty() }?.let { transcript(it) }
                ?: throw Fail(SERVER_ERROR, "问题为空")
            useFree(req, "questions")
            val q = Question(UUID.randomUUID().toString(), text, answer(text, req.str("function_id")))
            questions[q.id] = q
            chatReply(q, false)
        },
        "/chat/get_answer" to { req ->
            val q = questions[req.str("question_id")] ?: throw Fail(SERVER_ERROR, "问题不存在")
            q.polls++
            chatReply(q, q.polls >= 2)
        },
        "/chat/feedback" to { req -> caller(req, false); ok() },
        "/report/chat_appeal" to { req -> caller(req, false); ok() },
        // account extras
        "/msgbox/msg_num" to { req ->
            val box = messages[owner(req)] ?: emptyList<Boolean>()
            ok(0, "ok", "unread_msg_cnt" to box.count { !it }, "msg_cnt" to box.size)
        },
        "/popup_cfg/not_vip" to { _ -> data(configData.get("not_vip_popup")) },
        "/usermix/user/vip_info" to { req ->
            caller(req, false)
            data(mapOf("is_permanent_vip" to false, "is_vip" to false, "expire_ts" to "0",
                "server_time" to (System.currentTimeMillis() / 1000).toString()))
        },
        // scenes
        "/scene/list" to { req ->
            val category = req.str("category_id") ?: "0"
            val list = sceneData.getAsJsonArray("scenes").map { it.asJsonObject }
                .filter { category == "0" || it.str("category_id") == category }
            data(page(req, list))
        },
        "/scene/get_info" to { req ->
            val scene = scene(req.str("scene_id"))
            data(mapOf("scene" to scene, "samples" to samples().filter { it.str("scene_id") == scene.str("scene_id") }))
        },
        "/scene/get_sample" to { req ->
            data(mapOf("sample" to (samples().firstOrNull { it.str("sample_id") == req.str("sample_id") }
                ?: throw Fail(SERVER_ERROR, "样例不存在"))))
        },
        // documents
        "/scene_doc/generate" to { req ->
            val doc = newDoc(req)
            data(mapOf("doc" to docJson(doc, "", false), "poll" to mapOf("need_poll" to true, "poll_interval_ms" to POLL_MS)))
        },
        "/scene_doc/poll_get" to { req ->
            data(mapOf("doc" to docJson(myDoc(req)), "poll" to mapOf("need_poll" to false, "poll_interval_ms" to 0)))
        },
        "/scene_doc/stream/generate" to { req ->
            useFree(req, "articles")
            val doc = newDoc(req)
            val chunk = doc.text.take(CHUNK)
            data(mapOf("doc" to docJson(doc, chunk, false), "answer_offset" to chunk.length,
                "poll" to mapOf("need_poll" to true, "poll_interval_ms" to POLL_MS)))
        },
        "/scene_doc/stream/poll_get" to { req ->
            val doc = myDoc(req)
            val from = req.int("answer_offset", 0).coerceIn(0, doc.text.length)
            val to = minOf(doc.text.length, from + CHUNK)
            val done = to == doc.text.length
            data(mapOf("doc" to docJson(doc, doc.text.substring(from, to), done), "answer_offset" to to,
                "poll" to mapOf("need_poll" to !done, "poll_interval_ms" to POLL_MS)))
        },
        "/scene_doc/list_by_user" to { req ->
            val owner = owner(req)
            data(page(req, docs.filter { it.owner == owner }.sortedByDescending { it.createTime }.map { docJson(it) }))
        },
        "/scene_doc/get" to { req -> data(mapOf("doc" to docJson(myDoc(req)))) },
        "/scene_doc/delete" to { req ->
            val owner = owner(req)
            val ids = req.getAsJsonArray("id_list")?.map { it.asString }?.toSet() ?: emptySet()
            docs.removeIf { it.owner == owner && it.id in ids }
            ok()
        },
        // cloud config (GET): data {"version", "configs": [{func_type, section, priority, data}]}
        "/cloud_config" to { _ -> data(configData.get("cloud_config")) },
    )
}

/** Runs the stand-in by hand: prints its base URL and serves until stopped. */
fun main() {
    println("BackendStub listening on ${BackendStub.start()}")
    Thread.currentThread().join()
}
