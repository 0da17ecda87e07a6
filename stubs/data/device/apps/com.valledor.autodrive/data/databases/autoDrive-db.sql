-- The autodrive app's database autoDrive-db, built by the host: one statement a line, its values
-- after " | " as parameters.
CREATE TABLE WORK_WIDTH (_id INTEGER PRIMARY KEY AUTOINCREMENT, WORK_NAME TEXT, WORK_WIDTH REAL, OFFSET REAL)
INSERT INTO WORK_WIDTH (WORK_NAME, WORK_WIDTH, OFFSET) VALUES (?, ?, ?) | Seeder | 6.0 | 0.25
INSERT INTO WORK_WIDTH (WORK_NAME, WORK_WIDTH, OFFSET) VALUES (?, ?, ?) | Sprayer | 12.0 | 0
