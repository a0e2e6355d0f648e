/*
 * Builds a simulated phone for the job tests as a JUnit rule and gives them helpers to drive it.
 * AppRun.before turns on permissions and Bluetooth, builds the chain and then the back end on it,
 * starts the caster and stores it in the app's settings, creates the receiver, and last clears the
 * app's data store. after() closes them in reverse order and stops Koin. Tests move time forward
 * with run and runUntil, which step the main looper in 50 ms slices and sleep real time between
 * slices so background threads can progress. The ComposeTestRule extensions poll the semantics
 * tree through runUntil and print the screen's texts when a wait fails. navController reaches
 * MainActivity's controller by reflection through the composition's slot table.
 */
package com.priteno.depinbooster

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.tooling.CompositionData
import androidx.compose.runtime.tooling.CompositionGroup
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.edit
import androidx.navigation.NavHostController
import androidx.test.core.app.ActivityScenario
import com.priteno.depinbooster.bluetooth.BluetoothStates
import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.bluetooth.bean.BluetoothInfoDevice
import com.priteno.depinbooster.config.GeodNetConnectMode
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.datastore.depinBossterStore
import com.priteno.depinbooster.datastore.mode.CacheDeviceBindInfo
import com.priteno.depinbooster.network.repository.decevice.DeviceBindRequest
import com.priteno.depinbooster.network.repository.decevice.DeviceRepository
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.depinbooster.usecase.SharePreferenceUseCase
import com.priteno.network.model.Response
import com.priteno.stubs.backend.BackendStandIn
import com.priteno.stubs.chain.ChainStandIn
import com.priteno.stubs.gnss.GnssReceiver
import com.priteno.stubs.ntrip.NtripCaster
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A phone running the app under Robolectric with the stand-ins, shared by the job tests: the back end and the chain on
 * 127.0.0.1 (the app pointed at them), an NTRIP caster stored as the app's NTRIP settings, the receiver powered on in
 * range, Bluetooth on and the runtime permissions granted. `laterOpen` marks the app as opened before.
 */
class AppRun(private val laterOpen: Boolean = true, private val receiverInRange: Boolean = true) : ExternalResource() {
    /**
     * Read on each access instead of cached, so it is always the Application that Robolectric
     * created for the current test.
     */
    val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * before() already asks it for SharePreferenceUseCase, so the app must have started Koin by
     * then. after() stops it.
     */
    val koin: Koin get() = GlobalContext.get()
    /**
     * These are set in before(). Reading any of these lateinit fields earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var chain: ChainStandIn
    lateinit var backend: BackendStandIn
    lateinit var caster: NtripCaster
    lateinit var receiver: GnssReceiver

    override fun before() {
        // A fixed secure ANDROID_ID, so every run of the app reads the same value.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1d0c0ffee1d00d")
        // Granted up front, so the flows under test meet no permission request or denial.
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.POST_NOTIFICATIONS,
        )
        // Marks the shadow adapter as enabled, so the app sees Bluetooth on, as the class doc
        // describes.
        shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        chain = ChainStandIn()
        // The back end is built on the chain, so the chain has to exist first.
        backend = BackendStandIn(chain).also { it.pointApp() }
        // The caster is started before storeAsAppSettings, so the settings it writes name a caster
        // that is already running.
        caster = NtripCaster().start().also { it.storeAsAppSettings(koin.get<SharePreferenceUseCase>()) }
        receiver = GnssReceiver(app)
        // With receiverInRange false the receiver object exists but stays powered off.
        if (receiverInRange) receiver.powerOn()
        // Without this the app takes its first-open path. BindingJobsTest relies on that path to
        // get the bound-device dialog.
        if (laterOpen) koin.get<SharePreferenceUseCase>().setOpenApp()
        // A new phone has nothing stored; the app's store is one per JVM, so an earlier test's binding, connect mode,
        // app config and switches would still be there.
        runBlocking { app.depinBossterStore.edit { it.clear() } }
    }

    /**
     * Reverse of the build order. stopKoin comes last so the next test's application can start
     * Koin again instead of finding the old context.
     */
    override fun after() {
        receiver.powerOff()
        caster.close()
        backend.close()
        chain.close()
        stopKoin()
    }

    /** A binding of the receiver to [phone] that the back end holds already, made as the app makes one (api/binding). */
    fun bindAtBackEnd(phone: String = koin.get<ResourceUseCase>().androidID.value) {
        backend.allowSerial(receiver.serial)
        val request = DeviceBindRequest(phone, receiver.serial, receiver.serialCiphertext, receiver.name, "", "2025-01-02")
        assertTrue(post("api/binding", Json.encodeToString(DeviceBindRequest.serializer(), request)).contains("\"statusCode\":200"))
    }

    /** POSTs [json] to the back-end stand-in's [path], as the app and a fix do, and returns the reply. */
    fun post(path: String, json: String): String {
        // Reading inputStream throws an IOException for HTTP error statuses, so a failing call
        // ends the test instead of returning the error text.
        val http = URL("${backend.url}/$path").openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        http.setRequestProperty("Content-Type", "application/json")
        http.outputStream.use { it.write(json.toByteArray()) }
        return http.inputStream.use { String(it.readBytes()) }
    }

    /**
     * The caller owns the scenario and closes it; the tests do this with use.
     */
    fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

    /** Lets the main looper's clock and the app's background work (real threads, the stand-ins) run for [time]. */
    fun run(time: Duration) {
        // Each step gives 50 ms of looper time and 20 ms of real sleep. For example, 1 s becomes
        // 20 steps: 1 s of looper time and about 400 ms of sleep. Any duration under 50 ms runs
        // nothing.
        repeat((time.toMillis() / 50).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** Runs until [done] holds, for at most [limit] of real time. */
    fun runUntil(limit: Duration = Duration.ofSeconds(60), done: () -> Boolean): Boolean {
        // The limit is wall-clock time, not looper time. Each loop checks done and then advances
        // 50 ms. The final check after the deadline still counts a condition that turned true on
        // the last step. Failure returns false instead of throwing.
        val end = System.nanoTime() + limit.toNanos()
        while (System.nanoTime() < end) {
            if (done()) return true
            run(Duration.ofMillis(50))
        }
        return done()
    }
}

/** The NavHostController that MainActivity remembers at the root of its composition, to open a route directly. */
fun navController(activity: ComponentActivity): NavHostController {
    // Child 0 of the content view is taken to be the compose view that MainActivity's setContent
    // placed there.
    val view = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
    // This relies on private field names inside Compose: a wrapper composition whose original
    // holds the slotTable.
    val wrapped = AbstractComposeView::class.java.getDeclaredField("composition").apply { isAccessible = true }.get(view)!!
    val composition = wrapped.javaClass.getDeclaredField("original").apply { isAccessible = true }.get(wrapped)!!
    val slots = composition.javaClass.getDeclaredField("slotTable").apply { isAccessible = true }.get(composition) as CompositionData
    // Searches depth first. It returns the first NavHostController stored in a group's slot data,
    // otherwise it recurses into the group's children. The final !! throws if none is found.
    fun find(groups: Iterable<CompositionGroup>): NavHostController? = groups.firstNotNullOfOrNull { group ->
        group.data.firstOrNull { it is NavHostController } as NavHostController? ?: find(group.compositionGroups)
    }
    return find(slots.compositionGroups)!!
}

/** Main-looper time to wait: the app's own delays and timers run in real time, about a tenth of it. */
internal val LONG: Duration = Duration.ofSeconds(90)

/** No binding on the phone: its data store outlives a test in this JVM. */
internal fun AppRun.clearBinding() = runBlocking { koin.get<AppInfoStoreRepository>().clearDeviceInfo() }

/**
 * A device bound through the app's own repository and store, as the add-device flow leaves it: the back end holds the
 * binding, the phone its record and the receiver's Bluetooth address.
 */
internal fun AppRun.storeBinding(mode: GeodNetConnectMode) = runBlocking {
    // Unlike bindAtBackEnd, this binds through the app's own DeviceRepository. check throws
    // IllegalStateException on any reply that is not a success.
    backend.allowSerial(receiver.serial)
    val request = DeviceBindRequest(koin.get<ResourceUseCase>().androidID.value, receiver.serial, receiver.serialCiphertext, receiver.name, "", "2025-01-02")
    check(koin.get<DeviceRepository>().bindDevice(request) is Response.Success<*>)
    val store = koin.get<AppInfoStoreRepository>()
    // Clears stored device info first, so no part of an earlier binding stays beside the new
    // record.
    store.clearDeviceInfo()
    store.setDeviceBindInfo(CacheDeviceBindInfo("", receiver.name, receiver.serial, receiver.serialCiphertext, "2025-01-02"),
        BluetoothInfoDevice(receiver.address, receiver.name, BluetoothInfoDevice.Type.BLE, false))
    store.setGeodnetConnectMode(mode)
}

/** Waits, letting the app run, until a node shows [text]. */
internal fun ComposeTestRule.waitForText(run: AppRun, text: String, substring: Boolean = false): Boolean = run.runUntil(LONG) {
    // Lets pending composition and layout settle before the tree is read. On timeout, the also
    // block prints the screen.
    waitForIdle()
    onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()
}.also { if (!it) dump() }

/**
 * Waits for the add-device scan to list the receiver. The app scans for 1 s of real time, so when the list stays empty
 * a user taps the refresh icon beside the list's "Device" label (shown while no scan runs).
 */
internal fun ComposeTestRule.waitForReceiverListed(run: AppRun): Boolean = run.runUntil(LONG) {
    // A failed tap is swallowed by runCatching, because the refresh icon and its node are missing
    // while a scan runs, and switchBeside then throws. Each tap starts another 1 s scan.
    val listed = onAllNodes(hasText(run.receiver.name)).fetchSemanticsNodes().isNotEmpty()
    if (!listed) runCatching { onNode(switchBeside("Device")).performClick() }
    listed
}.also { if (!it) dump() }

/** Waits for the app's link to the receiver; a connection timed out on a slow start is retried as a user does (Reconnect). */
internal fun ComposeTestRule.waitForLink(run: AppRun): Boolean = run.runUntil(LONG) {
    waitForIdle()
    // Reconnect is tapped on every poll in which it is shown. Success needs both sides: the
    // receiver reports the link, and the app's state is CONNECTED.
    if (onAllNodes(hasText("Reconnect")).fetchSemanticsNodes().isNotEmpty()) onNodeWithText("Reconnect").performClick()
    run.receiver.isConnected && run.koin.get<BluetoothUseCase>().bluetoothStates.value == BluetoothStates.CONNECTED
}

/** Waits until a row of the device card shows [name] with [state]. */
internal fun ComposeTestRule.waitForRow(run: AppRun, name: String, state: String): Boolean = run.runUntil(LONG) {
    waitForIdle()
    // Both texts must be on one node, so a name and a state that sit in separate rows do not
    // match.
    onAllNodes(hasText(name) and hasText(state)).fetchSemanticsNodes().isNotEmpty()
}.also { if (!it) dump() }

/**
 * Prints the Text property of each matched node to stderr, so a failed wait shows what the screen
 * held.
 */
internal fun ComposeTestRule.dump() {
    onAllNodes(hasText("", substring = true)).fetchSemanticsNodes().forEach {
        System.err.println("NODE " + it.config.getOrElseNullable(SemanticsProperties.Text) { null })
    }
}

/** The clickable node without text on the row of the text [label] (a switch). */
internal fun ComposeTestRule.switchBeside(label: String): SemanticsMatcher {
    // Uses the label's bounds to find the first clickable node without text whose vertical center
    // lies within the label's top to bottom. If nothing matches, first throws
    // NoSuchElementException. The returned matcher matches by semantics id, so it holds only while
    // that node is not recreated.
    val row = onNodeWithText(label).fetchSemanticsNode().boundsInRoot
    val switch = onAllNodes(hasClickAction() and !hasText("", substring = true)).fetchSemanticsNodes()
        .first { it.boundsInRoot.center.y in row.top..row.bottom }
    return SemanticsMatcher("node ${switch.id}") { node: SemanticsNode -> node.id == switch.id }
}

/** Whether a node shows [text], whole or, with [substring], as a part. */
internal fun ComposeTestRule.shown(text: String, substring: Boolean = false) =
    onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()

/** The first view of [type] in this view's tree, depth first. */
internal fun View.find(type: Class<*>): View? =
    if (type.isInstance(this)) this else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(type) } }
