-- Rows of the user-side tests, loaded after data.sql (spring.sql.init.data-locations).
insert into PRODUCT (PRODUCT_ID) values ('other');

-- Named users: passwords "secret1" as bcrypt and as {plain}; none; one named by his email.
insert into USERS (USER_ID, USER_TYPE) values (9001, 'NU'), (9002, 'NU'), (9003, 'NU'), (9005, 'NU');
insert into NAMED_USER (USER_ID, USER_NAME, PASSWORD, FIRST_NAME, LAST_NAME, EMAIL, IS_ADMIN) values
  (9001, 'anna', '$2a$10$dVJ3NRnc88FicVd/17rUV.QaOk0tJ65Bc63GynEXDfxS/f9P56vG2', 'Anna', 'Neri', 'anna@mail.example', true),
  (9002, 'bruno', '{plain}secret1', 'Bruno', 'Bianchi', 'bruno@mail.example', false),
  (9003, 'carla', null, 'Carla', 'Verdi', 'carla@mail.example', false),
  (9005, 'erik@mail.example', '{plain}secret1', 'Erik', 'Rossi', 'erik@mail.example', false);

-- IP users: a wildcard, CIDR with a span, a span in the third octet, a range that is no range.
insert into USERS (USER_ID, USER_TYPE) values (9101, 'IPU'), (9102, 'IPU'), (9103, 'IPU'), (9104, 'IPU');
insert into IP_USER (USER_ID, RANGES) values (9101, '10.1.*.*'), (9102, '10.1.2.0/24; 10.2.0.10-20'),
  (9103, '10.3.0.0/40'), (9104, '10.4.2-3.*');

-- Grants that are no serial numbers of any product; the services only look them up by this text.
insert into GRANTED_BY (GRANT_ID, EXTERNAL_REFERENCE) values
  (9201, 'history'), (9202, 'no activation'), (9203, 'no user'), (9204, 'two users'), (9205, 'ip user');
insert into SERIAL_NUMBER (GRANT_ID, SERIAL_NUMBER, PRODUCT_ID) values
  (9201, 'history', 'sample'), (9202, 'no activation', 'sample'), (9203, 'no user', 'sample'),
  (9204, 'two users', 'sample'), (9205, 'ip user', 'sample');

-- carla's activations: sample expired, active, still to come; other three times expired.
insert into ACTIVATION (ACTIVATION_ID, PRODUCT_ID, USER_GROUP_ID, GRANT_ID, STARTING_FROM, ENDING_AT, IS_TEST, ACCESS_COUNT) values
  (9301, 'sample', 1, 9201, '2000-01-01', '2000-12-31', false, 0),
  (9302, 'sample', 1, 9201, '2020-01-01', '2999-12-31', false, 0),
  (9303, 'sample', 1, 9201, '2999-06-01', '3001-12-31', false, 0),
  (9304, 'other', 1, 9201, '1999-01-01', '2001-01-31', false, 0),
  (9305, 'other', 1, 9201, '2001-01-01', '2003-06-30', false, 0),
  (9306, 'other', 1, 9201, '2002-01-01', '2002-12-31', false, 0),
  (9307, 'sample', 1, 9203, '2020-01-01', '2999-12-31', false, 0),
  (9308, 'sample', 1, 9204, '2020-01-01', '2999-12-31', false, 0),
  (9309, 'sample', 2, 9205, '2020-01-01', '2999-12-31', false, 0);
insert into USER_ACTIVATION (USER_ACTIVATION_ID, ACTIVATION_ID, USER_ID) values
  (9401, 9301, 9003), (9402, 9302, 9003), (9403, 9303, 9003), (9404, 9304, 9003), (9405, 9305, 9003),
  (9406, 9306, 9003), (9407, 9308, 9001), (9408, 9308, 9002), (9409, 9309, 9101);
