DROP TABLE IF EXISTS user_collection;
CREATE TABLE user_collection (
    id        VARCHAR(64)  NOT NULL PRIMARY KEY,
    username  VARCHAR(64)  NOT NULL UNIQUE,
    password  VARCHAR(100) NOT NULL,
    authority VARCHAR(255)
);
