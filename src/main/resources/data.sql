-- admin / 123456 (BCrypt)
INSERT INTO user_collection (id, username, password, authority)
VALUES ('sample001', 'admin', '$2a$10$nZ/S77sgKfDg5ppjWKgb4.NMVW/L9OKqlLY0SWd7sJ.5.zJPOp70W', 'ADMIN');
