/*
 * Reads a handwriting data file and returns its data packs, re-keyed by a composite key built from
 * work id, question id, area value and blank index. The file text is checked by its first
 * character: a JSON object is parsed as one map of DataPackBean, a JSON array as a list of such
 * maps that are merged into one result. The original JSON keys are dropped and packs with equal
 * composite keys overwrite earlier ones. Null is returned for a blank path, a missing or
 * unreadable file, other text, or an empty top-level object or array.
 */
package com.xh.common.utils.yunzuoye

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileInputStream

object HwUtils {

    /**
     * Shared by parseMap and parseList; each target type comes from a TypeToken subclass.
     */
    private val gson = GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()

    /**
     * Null parts print as "null", so getKey("w1", "q2", null, null) gives "w1_q2_null_null".
     */
    fun getKey(stuWorkId: String?, questionId: String?, hwArea: HwArea?, emptyIndex: Int?) = "${stuWorkId}_${questionId}_${hwArea?.value}_${emptyIndex}"

    fun read(path: String?): Map<String, IDataPack>? {
        if (path.isNullOrBlank()) return null
        val str = readFile(File(path)) ?: return null
        // Only the first character is checked, so text that starts with whitespace falls through
        // to null.
        return when {
            str.startsWith("{") -> parseMap(str)
            str.startsWith("[") -> parseList(str)
            else -> null
        }
    }


    private fun readFile(file: File): String? {
        // Logs a message and returns null instead of throwing when the file is absent.
        if (!file.exists()) {
            println("读取的文件不存在")
            return null
        }
        var input: FileInputStream? = null
        try {
            input = FileInputStream(file)
            val arr = ByteArray(input.available())
            input.read(arr)
            // Bytes are decoded with the platform default charset.
            return String(arr)
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            // Runs on both success and failure, so the stream is closed even when reading throws.
            input?.close()
        }
        return null
    }

    private class ParseMapMap: TypeToken<Map<String, DataPackBean>>()
    private fun parseMap(str: String): Map<String, IDataPack>? {
        val map = gson.fromJson<Map<String, DataPackBean>>(str, ParseMapMap().type)
        if (map.isNullOrEmpty()) return null
        val mapIDataPack = mutableMapOf<String, IDataPack>()
        map.values.forEach {
            // Later packs that produce the same key replace earlier ones.
            mapIDataPack[it.key()] = it
        }
        return mapIDataPack
    }

    private class ParseListList: TypeToken<List<Map<*, *>>>()
    private class ParseList1TempMap: TypeToken<Map<String, DataPackBean>>()
    private fun parseList(str: String): Map<String, IDataPack>? {
        /**
         * Elements are first read as untyped maps so each array entry can be handled on its own.
         */
        val list: List<Map<*, *>>? = gson.fromJson<List<Map<*, *>>>(str, ParseListList().type)
        if (list.isNullOrEmpty()) return null
        val mapIDataPack = mutableMapOf<String, IDataPack>()
        for (map in list) {
            // Serializing the untyped map and parsing it again with the typed token turns its
            // values into DataPackBean objects.
            val tempStr = gson.toJson(map)
            // A null element is skipped.
            val tempMap = gson.fromJson<Map<String, DataPackBean>>(tempStr, ParseList1TempMap().type) ?: continue
            val entryDatapacks = tempMap.entries ?: continue
            for ((_, value) in entryDatapacks) {
                mapIDataPack[value.key()] = value
            }
        }
        return mapIDataPack
    }

}
