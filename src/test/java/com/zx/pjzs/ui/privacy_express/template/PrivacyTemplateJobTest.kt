/*
 * Exercises the privacy template list opened from the privacy send screen. openList walks main,
 * then row 1, then btnGetTemplate. save fills the editor's address, saves, waits for the editor to
 * finish and returns its result code to the list. The first test checks the fields of the template
 * the backend stores, and that picking it returns to the send screen and is kept under
 * PRIVACY_LOCAL_TEMPLATE. The second test covers the refusal without an address, an edit and a
 * delete.
 */
package com.zx.pjzs.ui.privacy_express.template

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zx.pjzs.JobSupport.dialog
import com.zx.pjzs.JobSupport.giveBack
import com.zx.pjzs.JobSupport.idleUntil
import com.zx.pjzs.JobSupport.logIn
import com.zx.pjzs.JobSupport.main
import com.zx.pjzs.JobSupport.next
import com.zx.pjzs.JobSupport.row
import com.zx.pjzs.JobSupport.tap
import com.zx.pjzs.JobSupport.tapRow
import com.zx.pjzs.JobSupport.texts
import com.zx.pjzs.JobTest
import com.zx.pjzs.R
import com.zx.pjzs.ui.privacy_express.add_template.AddPrivacyTemplateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import util.MMKVUtil

/** Privacy templates: listed, added, edited, deleted and picked for the privacy send screen. */
@RunWith(RobolectricTestRunner::class)
class PrivacyTemplateJobTest : JobTest() {
    @Before
    fun setUp() {
        // Each test starts from a logged-in session with no templates yet.
        logIn(backend)
    }

    /** 派件 ▸ 隐私面单 ▸ 选择模板: the privacy send screen and the template list it opened. */
    private fun openList(): Pair<Activity, Activity> {
        val main = main()
        tapRow(main.findViewById(R.id.recFeatures), 1)
        val privacy = next(main)
        tap(privacy.findViewById(R.id.btnGetTemplate))
        return privacy to next(privacy)
    }

    /** Fills the editor the list opened and saves; gives the list its result back. */
    private fun save(list: Activity, address: String) {
        // Taken before next(list) opens the editor, because giveBack needs this request to return
        // the editor's result to the list.
        val request = shadowOf(list).nextStartedActivityForResult
        val editor = next(list)
        assertTrue(editor is AddPrivacyTemplateActivity)
        editor.findViewById<EditText>(R.id.editAddress).setText(address)
        tap(editor.findViewById(R.id.tvSave))
        // The editor's result code is read only after the editor is finishing.
        assertTrue(idleUntil { editor.isFinishing })
        // Only the result code is passed back, with no intent.
        giveBack(list, request, shadowOf(editor).resultCode, null)
    }

    @Test
    fun aPrivacyTemplateIsAddedThenPickedForTheSendScreen() {
        val (privacy, list) = openList()
        assertTrue(list is PrivacyTemplateActivity)
        tap(list.findViewById(R.id.tvAdd))
        save(list, "幸福小区3号楼")
        val saved = backend.templates.all.single()
        // Only the address was typed; the title, the type and the phone are filled in by the code,
        // not by the test.
        assertEquals(listOf("隐私模板1", "PRIVACY", "幸福小区3号楼", "13800000001"),
            listOf(saved.template_title, saved.type, saved.template_address, saved.template_phone))
        // The content is fixed text with the typed address and the phone spliced in around the
        // {取件码} placeholder.
        assertEquals("取件码{取件码}您的快递已到幸福小区3号楼，请尽快来取件，有问题联系13800000001", saved.template_content)
        val rows = list.findViewById<RecyclerView>(R.id.rvTemplate)
        assertTrue(idleUntil { texts(rows).contains("隐私模板1") })

        // The list was opened for a result from the privacy screen; this request lets the pick be
        // handed back to it.
        val pick = shadowOf(privacy).nextStartedActivityForResult
        tap(row(rows, 0).findViewById(R.id.tvOperate))
        // Tapping tvOperate picks the row and finishes the list straight away.
        assertTrue(list.isFinishing)
        giveBack(privacy, pick, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        assertTrue(privacy.findViewById<TextView>(R.id.tvTemplate).text.contains("幸福小区3号楼"))
        // The picked template is stored as text that includes its id.
        assertTrue(MMKVUtil.instance().getString("PRIVACY_LOCAL_TEMPLATE", "").contains(saved.id))
    }

    @Test
    fun aPrivacyTemplateIsEditedRefusedWithoutAddressAndDeleted() {
        val (_, list) = openList()
        tap(list.findViewById(R.id.tvAdd))
        val request = shadowOf(list).nextStartedActivityForResult
        val editor = next(list)
        // Saving with an empty address is refused with this toast before anything is stored.
        tap(editor.findViewById(R.id.tvSave))
        assertEquals("请填写取件地址", ShadowToast.getTextOfLatestToast())
        editor.findViewById<EditText>(R.id.editAddress).setText("幸福小区3号楼")
        tap(editor.findViewById(R.id.tvSave))
        assertTrue(idleUntil { editor.isFinishing })
        // RESULT_OK is given directly here instead of the editor's own code.
        giveBack(list, request, Activity.RESULT_OK, null)
        val rows = list.findViewById<RecyclerView>(R.id.rvTemplate)
        assertTrue(idleUntil { texts(rows).contains("隐私模板1") })

        // tvEdit opens the same editor, so save() can drive it. The template is updated in place
        // and stays the only one.
        tap(row(rows, 0).findViewById(R.id.tvEdit))
        save(list, "幸福小区5号楼")
        assertEquals("幸福小区5号楼", backend.templates.all.single().template_address)

        // imgCheck starts the delete, which is confirmed in a dialog.
        tap(row(rows, 0).findViewById(R.id.imgCheck))
        tap(dialog()!!.findViewById(R.id.tvOk))
        // Either an empty list or a list without the title counts as removed.
        assertTrue(idleUntil { rows.adapter!!.itemCount == 0 || !texts(rows).contains("隐私模板1") })
        // The backend keeps the template and marks it with status 3 instead of dropping it.
        assertEquals(3, backend.templates.all.single().status)
    }
}
