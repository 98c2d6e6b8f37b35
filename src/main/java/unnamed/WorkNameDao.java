/*
 * Stores WorkName rows through Room. The constructor builds an insertion adapter whose query and
 * binder map name and workSpecId to the two columns. insert runs that adapter inside its own
 * transaction.
 */
package unnamed;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class WorkNameDao implements WorkNameStore {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;

    public WorkNameDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                WorkName value = (WorkName) entity;
                String column = value.name;
                // Null fields are bound as SQL NULL rather than skipped, so positions 1 and 2 stay
                // aligned with the column list.
                if (column == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, column);
                }

                column = value.workSpecId;
                if (column == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, column);
                }

            }

            @Override
            public String createQuery() {
                // OR IGNORE turns a row that breaks a uniqueness constraint into a silent no-op
                // instead of an error.
                return "INSERT OR IGNORE INTO `WorkName`(`name`,`work_spec_id`) VALUES (?,?)";
            }
        };
    }

    public void insert(WorkName workName) {
        // Room throws here if the call is made from inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.insertAdapter.insert(workName);
            // The transaction is marked successful only after the insert returns; if the insert
            // throws, endTransaction in finally rolls it back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

}
