/*
 * Watches SQL run against databases and turns changes to selected tables into notices, doing every
 * step on one background thread. Callers submit raw or bound SQL, inserted row ids, and
 * transaction begin, end and commit events. JSqlParser parses the SQL, and only statements on
 * tables in tableFilters are kept; each becomes an INSERT, UPDATE or DELETE notice carrying row
 * ids read from the WHERE clause. Notices are buffered in a queue per database hash. Outside a
 * transaction they are delivered at once; inside one they wait for commitTransaction, and a new
 * event after an uncommitted END discards them. Delivery only logs the notice.
 */
package com.miui.gallery.db.sqlite3

import android.util.Log
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import logging.AppLogger
import net.sf.jsqlparser.expression.Expression
import net.sf.jsqlparser.expression.operators.conditional.AndExpression
import net.sf.jsqlparser.expression.operators.relational.EqualsTo
import net.sf.jsqlparser.expression.operators.relational.ExpressionList
import net.sf.jsqlparser.expression.operators.relational.InExpression
import net.sf.jsqlparser.parser.CCJSqlParserUtil
import net.sf.jsqlparser.schema.Column
import net.sf.jsqlparser.statement.delete.Delete
import net.sf.jsqlparser.statement.insert.Insert
import net.sf.jsqlparser.statement.select.Select
import net.sf.jsqlparser.statement.update.Update

object SqlParserManager {


    /**
     * One thread runs every submitted task in order, so the maps and sets below are touched only
     * from it and need no locking; it also keeps BEGIN, statements and END in the order they were
     * submitted.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    // 按数据库 hashCode 缓存的事务动作队列
    private val transactionStacks = LinkedHashMap<Int, ArrayDeque<ChunkSQLNotify>>()

    // 支持的表和列的字典
    private val tableFilters: MutableMap<String, MutableSet<String>> = mutableMapOf<String, MutableSet<String>>()

    // WHERE 条件中用于提取 id 的列
    private val triggerColumns: MutableSet<String> = mutableSetOf<String>()

    /**
     * Read once when the object is initialised, so changing the log level later does not change
     * debug output.
     */
    private val DEBUG = Log.isLoggable("SqlParserManager", Log.VERBOSE)

    enum class ActionType {
        BEGIN, END, SUCCESS, INSERT, UPDATE, DELETE
    }

    /**
     * One buffered event: actionsIds holds row ids and may be empty; tableName is null for
     * transaction markers, and tableColumns is set only for UPDATE.
     */
    data class ChunkSQLNotify(val type: ActionType, val actionsIds: List<Any>, val tableName: String?, val tableColumns: List<String>? = null)

    /**
     * Replaces each ? in order with the next bind argument, e.g. "UPDATE t SET a=? WHERE _id=?"
     * with ["it's", 5] gives "UPDATE t SET a='it''s' WHERE _id=5"; too few arguments throws and
     * extra arguments are ignored.
     */
    private fun replacePlaceholders(sql: String, bindArgs: Array<Any?>): String {
        var index = 0

        var result = Regex("\\?").replace(sql) {
            if (index >= bindArgs.size) {
                throw IllegalArgumentException("Not enough bind arguments provided")
            }

            val replacement = when (val arg = bindArgs[index]) {
                is String -> "'${arg.replace("'", "''")}'"  // SQL 注入防护
                is Number -> arg.toString()
                is ByteArray -> "'${arg}'"
                null -> "NULL"
                else -> throw IllegalArgumentException("Unsupported bindArg type: $arg")
            }

            index++
            replacement
        }

        return result

    }

    // 开启事务
    fun beginTransaction(databaseHashCode: Int) {
        executor.submit {
            pushAction(databaseHashCode, ChunkSQLNotify(ActionType.BEGIN, emptyList(), null))
        }
    }

    // 结束事务
    fun endTransaction(databaseHashCode: Int) {
        // END is appended directly instead of through pushAction, so a previous END does not clear
        // the queue, and it is dropped when nothing is buffered; left in place it marks the
        // transaction finished, so commitTransaction flushes the queue while any other push clears
        // it as a rollback.
        executor.submit {
            val stack = transactionStacks[databaseHashCode] ?: return@submit
            stack.add(ChunkSQLNotify(ActionType.END, emptyList(), null))
        }
    }

    fun parseBoundSql(databaseHashCode: Int, sql: String, bindArgs: Array<Any?>) {
        executor.submit {
            try {
                // The public parseSql submits a fresh task, so the parse runs after any task
                // queued meanwhile, such as a BEGIN or END submitted right after this call.
                val realSql: String = replacePlaceholders(sql, bindArgs)
                parseSql(databaseHashCode, realSql)
            } catch (e: Exception) {
                // Only substitution errors reach here; parse errors are caught inside the nested
                // task.
                AppLogger.error("SqlParserManager", "error sql -> $sql")
            }
        }
    }


    // 解析 sql
    fun parseSql(databaseHashCode: Int, sql: String) {
        executor.submit {
            try {
                if (DEBUG) {
                    AppLogger.debug("SqlParserManager", "parser sql: $sql")
                }

                // Statements longer than 3000 characters are not parsed and yield no notice.
                if (sql.length > 3000) {
                    if (DEBUG) {
                        AppLogger.debug("SqlParserManager", "long sql, skip parse")
                    }
                    return@submit
                }

                val statement = CCJSqlParserUtil.parse(sql)

                if (statement is Insert) {
                    val table = statement.table.name

                    if (!tableFilters.keys.contains(table)) {
                        if (DEBUG) {
                            AppLogger.debug("SqlParserManager", "$table not in filter")
                        }
                        return@submit
                    }

                    statement.columns.forEach { column ->
                        if (DEBUG) {
                            AppLogger.debug("SqlParserManager", "column:$column")
                        }
                    }

                    // SQL text gives no row ids for an insert, so the list stays empty;
                    // notifyInsert supplies the id when the caller has it. This calls the private
                    // overload directly on the executor thread.
                    parseSql(databaseHashCode, ChunkSQLNotify(ActionType.INSERT, mutableListOf<Any>(), table))

                } else if (statement is Update) {
                    // 获取修改的表
                    val table = statement.table.name

                    if (!tableFilters.keys.contains(table)) {
                        if (DEBUG) {
                            AppLogger.debug("SqlParserManager", "table[$table] not in filter")
                        }
                        return@submit
                    }

                    // 检查是否修改了指定列
                    val updatedColumns = mutableListOf<String>()
                    var hasModifiedFilteredColumn = false
                    // Only the first column of each SET entry is checked, so SET a = 1, b = 2 on a
                    // table filtered to {b} gives updatedColumns [b].
                    statement.updateSets.forEach { updateSet ->
                        val column = updateSet.getColumn(0).columnName

                        if (tableFilters[table]?.contains(column) == true) {
                            if (DEBUG) {
                                AppLogger.debug("SqlParserManager", "column[$column] in filter")
                            }

                            column?.let { updatedColumns.add(it) }
                            hasModifiedFilteredColumn = true
                        }
                    }

                    // An update touching no filtered column produces no notice.
                    if (hasModifiedFilteredColumn) {
                        val ids = mutableListOf<Any>()

                        // Without WHERE, or with no trigger column in it, the notice carries an
                        // empty id list.
                        statement.where?.apply {
                            collectWhereValues(this, ids)
                        }

                        parseSql(
                            databaseHashCode,
                            ChunkSQLNotify(
                                ActionType.UPDATE,
                                ids,
                                table,
                                updatedColumns
                            )
                        )
                    }
                } else if (statement is Delete) {
                    val table = statement.table.name

                    if (!tableFilters.keys.contains(table)) {
                        if (DEBUG) {
                            AppLogger.debug("SqlParserManager", "$table not in filter")
                        }
                        return@submit
                    }

                    val ids = mutableListOf<Any>()
                    statement.where?.apply {
                        collectWhereValues(this, ids)
                    }
                    // 取 id
                    parseSql(databaseHashCode, ChunkSQLNotify(ActionType.DELETE, ids, table))
                } else if (statement is Select) {
                    // 查询语句无需通知
                }
            } catch (e: Exception) {
                // This also catches the NumberFormatException from collectWhereValues when a
                // trigger-column value is not numeric, so the whole statement is dropped.
                AppLogger.debug("SqlParserManager", e.toString())
            }
        }
    }

    // 通知插入行的 id
    fun notifyInsert(databaseHashCode: Int, id: Long, table: String) {
        executor.submit {
            if (!tableFilters.keys.contains(table)) {
                if (DEBUG) {
                    AppLogger.debug("SqlParserManager", "$table not in filter")
                }
                return@submit
            }

            parseSql(databaseHashCode, ChunkSQLNotify(ActionType.INSERT, listOf<Long>(id), table))
        }
    }

    /**
     * A present queue is never empty, because its map entry is deleted as soon as it empties, so
     * removeFirst always has an item; actions come out in push order.
     */
    private fun popAction(databaseHashCode: Int): ChunkSQLNotify? {
        val stack = transactionStacks[databaseHashCode] ?: return null

        val action = stack.removeFirst()

        if (stack.isEmpty()) {
            transactionStacks.remove(databaseHashCode)
        }

        return action
    }

    private fun pushAction(databaseHashCode: Int, action: ChunkSQLNotify) {
        val stack = transactionStacks.computeIfAbsent(databaseHashCode) { ArrayDeque() }
        // A transaction that ended without a commit was rolled back, so its buffered actions go.
        if (stack.lastOrNull()?.type == ActionType.END) {
            // E.g. [BEGIN, INSERT, END] followed by a new BEGIN leaves only [BEGIN].
            stack.clear()
        }
        stack.addLast(action)
    }

    private fun shouldNotify(databaseHashCode: Int): Boolean {
        val stack = transactionStacks[databaseHashCode] ?: return false
        // True only for a single non-BEGIN action, i.e. one pushed with no transaction open;
        // [BEGIN, UPDATE] has size 2 and waits.
        return stack.size == 1 && stack[0].type != ActionType.BEGIN
    }

    private fun parseSql(databaseHashCode: Int, action: ChunkSQLNotify) {
        // With no transaction the queue is created as [DELETE], shouldNotify is true, and
        // popAction removes it and drops the map entry before delivery; after an uncommitted END
        // the push clears the queue first, so the new action is also delivered at once.
        pushAction(databaseHashCode, action)
        if (shouldNotify(databaseHashCode)) {
            // 不在事务中时立即通知
            val queued = popAction(databaseHashCode)
            queued?.apply {
                notifyAction(this)
            }
        }
    }

    private fun finishTransaction(databaseHashCode: Int) {
        // A commit with nothing buffered does nothing.
        val stack = transactionStacks[databaseHashCode] ?: return
        // 事务成功后追加 SUCCESS，并依次通知缓冲的动作
        stack.add(ChunkSQLNotify(ActionType.SUCCESS, emptyList(), null))

        // Drains the whole queue in push order, markers included; after the last item popAction
        // has removed the map entry, so the next call returns null and ends the loop.
        while (true) {
            val action = popAction(databaseHashCode) ?: return
            notifyAction(action)
        }
    }

    /**
     * Transaction markers are consumed silently.
     */
    private fun notifyAction(chunk: ChunkSQLNotify) {
        when (chunk.type) {
            ActionType.INSERT, ActionType.UPDATE, ActionType.DELETE -> {
                AppLogger.info("SqlParserManager", chunk.toString())
            }
            ActionType.BEGIN,  ActionType.END, ActionType.SUCCESS-> {}
        }
    }

    /**
     * Walks the WHERE tree, adding trigger-column values as Long to values and returning the same
     * list; only =, IN and AND are followed, so ids under OR, NOT or other operators are not
     * collected.
     */
    private fun collectWhereValues(
        expression: Expression,
        values: MutableList<Any>
    ): MutableList<Any> {
        when (expression) {
            is EqualsTo -> {
                // handle equals to
                val leftExpression = expression.leftExpression
                if (DEBUG) {
                    AppLogger.debug("SqlParserManager", "条件: $leftExpression = ${expression.rightExpression}")
                }

                if (leftExpression is Column) {
                    if (triggerColumns.contains(leftExpression.toString()))
                        // Quotes are stripped before parsing, so _id = '42' and _id = 42 both add
                        // 42.
                        values.add(expression.rightExpression.toString().replace("\"", "").replace("'", "").toLong())
                    else {
                        if (DEBUG) {
                            AppLogger.debug("SqlParserManager", "$leftExpression not in trigger column, skip notify")
                        }
                    }
                }
            }

            is InExpression -> {
                val leftExpression = expression.leftExpression
                val rightExpression = expression.rightExpression as ExpressionList<*>
                if (DEBUG) {
                    AppLogger.debug("SqlParserManager", "条件: $leftExpression IN ${rightExpression.expressions.joinToString(", ")}")
                }

                if (leftExpression is Column) {
                    if (triggerColumns.contains(leftExpression.toString())) {
                        // E.g. _id IN (3, '4') adds 3 and 4.
                        rightExpression.forEach {
                            values.add(it.toString().replace("\"", "").replace("'", "").toLong())
                        }
                    } else {
                        if (DEBUG) {
                            AppLogger.debug("SqlParserManager", "$leftExpression not in trigger column, skip notify")
                        }
                    }
                }
            }

            is AndExpression -> {
                if (DEBUG) {
                    AppLogger.debug("SqlParserManager", "条件: AND")
                }
                // Both sides are searched, so _id = 1 AND name = 'x' yields [1] when only _id is a
                // trigger column.
                collectWhereValues(expression.leftExpression, values)
                collectWhereValues(expression.rightExpression, values)
            }
            else -> {
                if (DEBUG) {
                    AppLogger.debug("SqlParserManager", "条件表达式: $expression")
                }
            }
        }

        return values
    }

    // 提交事务
    fun commitTransaction(databaseHashCode: Int) {
        // Queued behind any END or statements already submitted, so it delivers everything
        // buffered since BEGIN.
        executor.submit { finishTransaction(databaseHashCode) }
    }
}
