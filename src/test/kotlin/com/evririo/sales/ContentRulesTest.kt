/*
 * Checks, without the UI, the rules the download and content code depend on. These are:
 * FileListItem's MD5 check, which hashes the path followed by the first file bytes, up to
 * lengthtomd5 bytes in all; reading filelist.txt through AppData; and DivisionParser turning a
 * menu.json tree into divisions, translations and typed items. Each test writes its own input
 * file, so none of them needs the gateway or the harness.
 */
package com.evririo.sales

import com.evririo.kutils.Hash
import com.evririo.sales.data.AppData
import com.evririo.sales.data.df.DivisionParser
import com.evririo.sales.data.df.MenuItem
import com.evririo.sales.data.df.PdfItem
import com.evririo.sales.data.downloader.FileListItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.security.MessageDigest

/** The rules the download and content jobs rest on: filelist.txt, the md5 check and menu.json. */
@RunWith(RobolectricTestRunner::class)
class ContentRulesTest {

    /**
     * Hex string of the MD5 digest of the given bytes.
     */
    private fun md5Of(bytes: ByteArray) =
        String(Hash.encodeHex(MessageDigest.getInstance("MD5").digest(bytes), true))

    @Test
    fun md5CoversPathAndOnlyTheFirstBytes() {
        val file = File.createTempFile("doc", ".bin").apply { writeBytes(ByteArray(100) { it.toByte() }) }
        val path = "docs/a.bin"
        // The path is 10 characters, so the hash covers the path bytes plus the file's first 30
        // bytes, 40 in all, which matches the lengthtomd5 of 40 passed to the item.
        val hashed = path.toByteArray() + file.readBytes().copyOf(40 - path.length)
        val item = FileListItem("/content/docs/a.bin", path, 100, md5Of(hashed), 40, 0, "a.bin")
        assertTrue(item.verifyMd5(file))
        // a change past lengthtomd5 isn't checked, one inside it is
        file.writeBytes(file.readBytes().also { it[90] = 7 })
        // Byte 90 lies past the 30 hashed file bytes, so the check still passes.
        assertTrue(item.verifyMd5(file))
        file.writeBytes(file.readBytes().also { it[5] = 99 })
        // Byte 5 lies inside the hashed range, so the digest no longer matches.
        assertFalse(item.verifyMd5(file))
        // A missing file fails the check instead of throwing.
        assertFalse(item.verifyMd5(File(file.path + ".missing")))
    }

    @Test
    fun fileListIsReadFromTheGatewaysJsonAndABrokenListReadsEmpty() {
        val list = AppData.getFile("filelist.txt").apply { parentFile!!.mkdirs() }
        // One entry, in the gateway's JSON form; it has no file name field.
        list.writeText("""[{"from":"/content/img/a.png","to":"img/a.png","md5":"x","size":12,"lengthtomd5":5,"modified":9}]""")
        val item = AppData.readFileList().single()
        assertEquals("img/a.png", item.path)
        // The file name comes from the last segment of "to", so "img/a.png" gives "a.png".
        assertEquals("a.png", item.fileName)
        assertEquals(12L, item.size)
        list.writeText("[{broken")
        // A list that fails to parse reads as empty, with no exception.
        assertTrue(AppData.readFileList().isEmpty())
    }

    @Test
    fun menuJsonGivesDivisionsWithTheLastRootItemAsMainMenu() {
        // Division 7 has one English translation whose root menu holds "Other" and then "Main";
        // "Main" is the last root item, so it must come out as the main menu.
        val json = """[{"division_id":7,"languages":[{"division":"D","language_id":1,"language_code":"en",
            "language":"English","content_type":"system_menu","menu_id":1,"title":"Root","data":[
              {"menu_id":2,"parent_id":1,"content_type":"system_menu","title":"Other","data":[]},
              {"menu_id":3,"parent_id":1,"content_type":"system_menu","title":"Main","data":[
                {"menu_id":4,"parent_id":3,"content_type":"system_type_pdfs","title":"Docs","design_size":2,"data":[
                  {"pdf_id":41,"name":"Guide","file":"pdf/guide.pdf","toc":[{"level":0,"title":"Intro","page":1}],"actions":[]},
                  {"pdf_id":"not a number"}]}]}]}]}]"""
        val file = File.createTempFile("menu", ".json").apply { writeText(json) }
        val translation = DivisionParser().parseMenuJson(file).single().translations.single()
        assertEquals("en", translation.languageCode)
        val main = translation.getMainMenu()!!
        assertEquals("Main", main.title)
        val docs = main.data.single() as MenuItem
        // Keys such as design_size stay in the item's extras and are read back with their type.
        assertEquals(2, docs.extras.get<Int>("design_size"))
        // an item that doesn't parse is left out, the rest stays
        val pdf = docs.data.single() as PdfItem
        assertEquals("pdf/guide.pdf", pdf.file)
        // The PDF is also reachable through the translation's flat list, by its id.
        assertTrue(translation.flatData.any { it.id == 41 })
        // A missing menu file gives no divisions, not an error.
        assertTrue(DivisionParser().parseMenuJson(File(file.path + ".missing")).isEmpty())
    }
}
