-- City data served by the stand-in server (citydataserver.CityDataServer): the tables and
-- columns that SelectCityActivity queries and CitiesDb names, with a few real cities.
CREATE TABLE continents (short_name TEXT PRIMARY KEY, long_name TEXT);
CREATE TABLE countries (short_name TEXT PRIMARY KEY, long_name TEXT);
CREATE TABLE time_zones (_id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE loc_cities (_id INTEGER PRIMARY KEY, city TEXT, tz INTEGER, continent TEXT,
    country TEXT, subdiv1 TEXT, subdiv2 TEXT);

INSERT INTO continents VALUES ('EU', 'Europe'), ('AS', 'Asia'), ('NA', 'North America'),
    ('OC', 'Oceania');
INSERT INTO countries VALUES ('DE', 'Germany'), ('CH', 'Switzerland'), ('NO', 'Norway'),
    ('JP', 'Japan'), ('US', 'United States'), ('AU', 'Australia');
INSERT INTO time_zones VALUES (1, 'Europe/Berlin'), (2, 'Europe/Zurich'), (3, 'Europe/Oslo'),
    (4, 'Asia/Tokyo'), (5, 'America/New_York'), (6, 'America/Los_Angeles'),
    (7, 'Australia/Sydney');
INSERT INTO loc_cities (city, tz, continent, country, subdiv1, subdiv2) VALUES
    ('Berlin', 1, 'EU', 'DE', '', ''),
    ('Hamburg', 1, 'EU', 'DE', '', ''),
    ('Munich', 1, 'EU', 'DE', 'Bavaria', 'Upper Bavaria'),
    ('Nuremberg', 1, 'EU', 'DE', 'Bavaria', 'Middle Franconia'),
    ('Bern', 2, 'EU', 'CH', 'Bern', 'Bern-Mittelland'),
    ('Zurich', 2, 'EU', 'CH', 'Zurich', ''),
    ('Bergen', 3, 'EU', 'NO', 'Vestland', ''),
    ('Oslo', 3, 'EU', 'NO', 'Oslo', ''),
    ('Tokyo', 4, 'AS', 'JP', 'Tokyo', ''),
    ('Osaka', 4, 'AS', 'JP', 'Osaka', ''),
    ('New York', 5, 'NA', 'US', 'New York', 'New York County'),
    ('Los Angeles', 6, 'NA', 'US', 'California', 'Los Angeles County'),
    ('Sydney', 7, 'OC', 'AU', 'New South Wales', '');
