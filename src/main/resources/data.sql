insert into PRODUCT (PRODUCT_ID) values ('sample');
insert into USER_GROUP (USER_GROUP_ID, NAME) values (1, 'private');
insert into USER_GROUP (USER_GROUP_ID, NAME) values (2, 'school');
